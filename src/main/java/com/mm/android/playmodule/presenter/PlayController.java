/*
 * Wraps one PlayManagerProxy, created in the constructor, and the PlayWindow passed in, and sends
 * each window operation (play, stop, record, audio, fish-eye, zoom, split layout, toolbar icons)
 * to one or the other. Most methods take a window index and pass it on unchanged. A few chain
 * several steps, such as closeWindow, which stops stream and record, removes the camera, stops
 * audio, resets the overlay and notifies the custom view. The visible state of a window is driven
 * by setWindowState, which playSingle, closeWindow and clearWindowStates call around the proxy
 * calls. Per-window key/value flags live in the PlayWindow and are read back through getFlag and
 * its aliases.
 */
package com.mm.android.playmodule.presenter;


import com.mm.android.playmodule.R;
import android.content.Context;
import android.view.View;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.FlagCache;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class PlayController {
    /**
     * Created in the constructor; handles streams, cameras, recording, audio and the split layout.
     */
    PlayManagerProxy playManagerProxy;
    /**
     * Drawing side: toolbar buttons, overlays, per-window flags and audio. Most methods call it
     * without a null check, so it must be non-null; only addFlag and setWindowState tolerate null.
     */
    PlayWindow playWindow;

    Context context;

    public PlayController(Context context, PlayWindow playWindow) {
        this.context = context;
        playManagerProxy = new PlayManagerProxy();
        this.playWindow = playWindow;
    }


    /**
     * 鱼眼结束
     */
    public void endFishEyeMove(int carouselNum) {
        playManagerProxy.endFisEye(carouselNum);
    }


    /**
     * 关闭窗口
     */
    public void closeWindow(int windowNum) {
        // The stream and any running record are stopped before the camera is removed; stopRecord
        // also stops the record button's flash.
        stopSingle(windowNum);
        stopRecord(windowNum);
        playManagerProxy.removeCamera(windowNum);
        playWindow.stopAudio(windowNum);
        // NORMAL hides progress, refresh and replay, shows the open button and hides the render
        // view.
        setWindowState(PlayHelper.WinState.NORMAL, windowNum, "");
        // getCustomView is called twice here; each call rebinds the view to this window index and
        // this controller before onWindowClosed runs.
        if (getCustomView(windowNum) != null) {
            getCustomView(windowNum).onWindowClosed();
        }
    }


    /**
     * 抓拍
     */
    public int snapShot(int windowNum, String path, boolean isMax) {
        // Returns the proxy's result code unchanged; startCloudDownload goes through this same
        // call.
        return playManagerProxy.snapShot(windowNum, path, isMax);
    }


    /**
     * 录像
     */
    public int startRecord(int windowNum, String[] path, boolean hasAudio) {
        // The flash starts before the record call and does not depend on its result; stopRecord
        // ends it.
        startToolbarFlash(windowNum, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Normal);
        // path must hold at least two entries; path[1] is stored under the window flag
        // recordSnapshotPath and can be read back with getFlag.
        playWindow.addFlag(windowNum, "recordSnapshotPath", path[1]);
        // With audio the record type is DAV, without it MP4; the proxy receives the enum ordinal,
        // not the enum.
        int type = hasAudio ? PlayManager.RECORD_TYPE.RECORDER_TYPE_DAV.ordinal() : PlayManager.RECORD_TYPE.RECORDER_TYPE_MP4.ordinal();
        // The proxy result is returned as is; checkAndStart in PlayPresenter treats 0 as success.
        return playManagerProxy.startRecord(windowNum, path, type);
    }

    /**
     * Reads a per-window value written by addFlag or its aliases putExtra, setWindowAttachment and
     * setWindowProperty.
     */
    public Object getFlag(int windowNum,Object key){
        return playWindow.getFlag(windowNum,key);
    }

    public List<WindowChannelInfo> getAllWindowChannels() {

        return playManagerProxy.getAllWindowChannelInfos();

    }


    public void playSingle(int windowNum) {


        // Shows the wait spinner first and marks the custom view as not playing before any stream
        // call.
        setWindowState(PlayHelper.WinState.PROGRESS, windowNum, "");
        if (getCustomView(windowNum) != null) {
            getCustomView(windowNum).setPlayState(false);
        }

        //AE版本需要根据设备重新设置TCP中转并重新添加摄像机
        if (ProviderLocator.getAppProvider().getAppType(context).equals("AE")) {
            // The null checks cover a window with no info or no camera; in that case the code goes
            // straight to playSingle.
            WindowInfo windowInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(windowNum));
            if (windowInfo != null && windowInfo.getWindowChannelInfo().cameraParam != null) {
                Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
                if (camera instanceof DirectRTCamera) {
                    DirectRTCamera rtCamera = (DirectRTCamera) camera;
                    // The relay flag comes from FlagCache keyed by device id, and
                    // addCameraToWindow then re-adds the camera and reapplies the decode engine;
                    // only DirectRTCamera cameras take this path.
                    rtCamera.getCameraParam().getLoginExtInfo().setIsTcpRelay(FlagCache.getInstance().isEnabled(windowInfo.getDeviceId()));
                    addCameraToWindow(windowNum, camera);
                    addExtendAttributes(windowInfo.getWindowInfoMap());
                }
            }
        }
        playManagerProxy.playSingle(windowNum);
    }


    /**
     * 设置倍速播放
     */
    public void setSpeed(int windowNum, float speed) {
        playManagerProxy.setPlaySpeed(windowNum, speed);
    }


    /**
     * 开启鱼眼
     */
    public void startFishEyeMove(int carouselNum, float x, float y) {
        playManagerProxy.startFishEye(carouselNum, x, y);
    }


    /**
     * 初始化窗口
     */
    public void initWindows(int cell, int viewType) {
        // Hands the proxy the context, cell count, view type and this PlayWindow; the request
        // timeout 40 is set immediately after.
        playManagerProxy.init(context, cell, viewType, playWindow);
        playManagerProxy.setRequestTimeOut(40);
    }

    /**
     * 根据回放倍速显示对应的图标
     */
    public void setParam(int windowNum, int btn, float speed) {
        // Show the button with the icon matching the speed. Speed 1 sets it GONE, so normal
        // speed shows no icon.
        setToolbarImageVisible(windowNum, btn, View.VISIBLE);
        // Floats are compared exactly: 0.5f selects playback_1_2x_h, which is registered and then
        // shown on btn. A speed not in the list, such as 3.0f, leaves the button visible with its
        // previous image.
        if (speed == 1) {
            setToolbarImageVisible(windowNum, btn, View.GONE);
        } else if (speed == 0.5f) {
            String name = "R.drawable.playback_1_2x_h";
            // The same name string goes to both calls, pairing the registered drawable id with the
            // button.
            setToolbarImage(name, R.drawable.playback_1_2x_h);
            showToolbarImage(windowNum, btn, name);
        } else if (speed == 0.25f) {
            String name = "R.drawable.playback_1_4x_h";
            setToolbarImage(name, R.drawable.playback_1_4x_h);
            showToolbarImage(windowNum, btn, name);
        } else if (speed == 0.125f) {
            String name = "R.drawable.playback_1_8x_h";
            setToolbarImage(name, R.drawable.playback_1_8x_h);
            showToolbarImage(windowNum, btn, name);
        } else if (speed == 2.0f) {
            String name = "R.drawable.playback_2x_h";
            setToolbarImage(name, R.drawable.playback_2x_h);
            showToolbarImage(windowNum, btn, name);
        } else if (speed == 4.0f) {
            String name = "R.drawable.playback_4x_h";
            setToolbarImage(name, R.drawable.playback_4x_h);
            showToolbarImage(windowNum, btn, name);
        } else if (speed == 8.0f) {
            String name = "R.drawable.playback_8x_h";
            setToolbarImage(name, R.drawable.playback_8x_h);
            showToolbarImage(windowNum, btn, name);
        }
    }

    /**
     * 设置播放器上的按钮可见
     */
    public void setToolbarImageVisible(int windowNum, int btn, int visibleState) {
        playWindow.setToolbarImageVisible(windowNum, btn, visibleState);
    }

    /**
     * 开始闪烁
     */
    public void startToolbarFlash(int windowNum, int btn, FlashMode flashMode) {
        // INVALID_INDEX means the selected window as read from the PlayWindow; setWindowState
        // reads the selected index from the proxy instead.
        if (windowNum == PlayConstants.INVALID_INDEX) {
            windowNum = playWindow.getSelectedWindowIndex();
        }
        playWindow.startToolbarBtnFlash(windowNum, btn, flashMode);
    }

    /**
     * 显示图片
     */
    public void showToolbarImage(int windowNum, int vResId, String drawableName) {
        playWindow.showToolbarImage(windowNum, vResId, drawableName);
    }

    /**
     * 拖动进度条
     */
    public void seekByTime(int windowNum, long startdate) {
        playManagerProxy.seekByTime(windowNum, startdate);
    }

    /**
     * 往播放器中添加摄像机
     */
    public void addCameraToWindow(int carouselNum, Camera camera) {
        playManagerProxy.addCamera(carouselNum, camera);
        // Engine 1 when the local setting asks for hardware decoding, 0 otherwise; it is applied
        // again every time a camera is added.
        setDecodeEngine(carouselNum, ProviderLocator.getLocalDataProvider().isHardwareDecode() ? 1 : 0);
    }

    /**
     * 通知PTZ事件
     */
    public void setPtzDirection(int windowNum, Direction direction) {
        playWindow.notifyPTZEvent(windowNum, direction);
    }

    /**
     * 添加自定义view
     */
    public void addCustomView(int windowNum, BaseCustomView customView, int... resIds) {
        playManagerProxy.setCustomView(windowNum, customView, resIds);
    }

    public void addFlag(int windowNum, Object key, Object value) {
        // Silently skipped when there is no PlayWindow.
        if (playWindow != null) {
            playWindow.addFlag(windowNum, key, value);
        }
    }

    public void setDecryptKey(int windowNum, String secretKey) {
        playManagerProxy.setEncryptKey(windowNum, secretKey);
    }

    /**
     * 设置是否支持电子Zoom
     */
    public void setEZoomEnable(int windowNum, boolean isEnable) {
        playManagerProxy.setEZoomEnable(windowNum, isEnable);
    }

    /**
     * 设置媒体监听
     */
    public void setMediaPlayListener(IMediaPlayListener mediaPlayListener) {
        playManagerProxy.setOnMediaPlayListener(mediaPlayListener);
    }

    /**
     * 设置操作监听
     */
    public void setOperationListener(IOperationListener operationListener) {
        playManagerProxy.setOnOperationListener(operationListener);
    }


    /**
     * 设置PTZ监听
     */
    public void setPtzListener(IPTZListener ptzListener) {
        playManagerProxy.setOnPTZListener(ptzListener);
    }


    /**
     * 设置某个窗口的progress-加载状态
     *
     * @param winIndex
     *         如果是无效索引，则使用当前选中的窗口
     */
    public void setWindowState(PlayHelper.WinState winState, int winIndex, String tip) {
        // An invalid index is resolved to the proxy's selected window before the null check.
        if (winIndex == PlayConstants.INVALID_INDEX) {
            winIndex = getSelectedWindowIndex();
        }
        // Nothing happens when there is no PlayWindow or no window at that index.
        if (playWindow == null || playWindow.getWindow(winIndex) == null) {
            return;
        }
        // Each state hides the other buttons and shows at most one: NORMAL the open button,
        // REFRESH the refresh button, PROGRESS the wait spinner, REPLAY the replay button; PLAYING
        // and NONE show none. The render view is shown for REFRESH, PROGRESS, REPLAY and PLAYING
        // and hidden otherwise; default acts like NORMAL.
        switch (winState) {
            case NORMAL:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showOpenBtn();
                playWindow.hidePlayRander(winIndex);
                break;
            case REFRESH:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showRefreshBtn();
                playWindow.showPlayRander(winIndex);
                break;
            case PROGRESS:
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showWaitProgress();
                playWindow.showPlayRander(winIndex);
                break;
            case REPLAY:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).showReplayBtn();
                playWindow.showPlayRander(winIndex);
                break;
            case PLAYING:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.showPlayRander(winIndex);
                break;
            case NONE:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).hideOpenBtn();
                playWindow.hidePlayRander(winIndex);
                break;
            default:
                playWindow.getWindow(winIndex).hideWaitProgress();
                playWindow.getWindow(winIndex).hideRefreshBtn();
                playWindow.getWindow(winIndex).hideReplayBtn();
                playWindow.getWindow(winIndex).showOpenBtn();
                playWindow.hidePlayRander(winIndex);
        }
    }

    /**
     * 设置工具栏图标
     */
    public void setToolbarImage(String drawableName, int vResId) {
        playWindow.setToolbarImage(drawableName, vResId);
    }

    /**
     * 添加额外的属性
     */
    public void addExtendAttributes(HashMap<Integer, Hashtable<String, Object>> windowInfoMap) {
        playManagerProxy.addExtandAttributeInfo(windowInfoMap);
    }

    public void addCameras(List<Camera> cameras) {
        playManagerProxy.addCameras(cameras);
    }


    /**
     * 设置冻结模式
     */
    public void setAudioState(boolean freezeMode) {
        // Only sets the proxy's freeze mode to the given flag; no audio call is made here.
        playManagerProxy.setFreezeMode(freezeMode);
    }

    /**
     * 设置预览播放策略
     */
    public long setRealPlayPolicy(int carouseNum, int type) {
        // The caller supplies only the type; 0xff and 3000 are fixed, and the PlayWindow's long
        // result is returned.
        return playWindow.setRealPlayPolicy(carouseNum, 0xff, type, 3000);
    }


    /**
     * 播放当前页面
     */
    public void resetAll() {
        playManagerProxy.playCurpage();
    }

    /**
     * 暂停
     * CarouselNum 当前窗口
     */
    public void pause(int carouselNum) {
        playManagerProxy.pause(carouselNum);
    }

    /**
     * 鱼眼操作
     */
    public void moveFishEye(int carouselNum, float x, float y) {
        playManagerProxy.doingFishEye(carouselNum, x, y);
    }


    /**
     * 停止闪烁
     */
    public void stopToolbarFlash(int windowNum, int btn, FlashMode flashMode) {
        if (windowNum == PlayConstants.INVALID_INDEX) {
            windowNum = playWindow.getSelectedWindowIndex();
        }
        playWindow.stopToolbarBtnFlash(windowNum, btn, flashMode);
    }

    /**
     * 设置PTZ是否能操作
     */
    public void setPtzEnabled(int windowNum, boolean tag) {
        playManagerProxy.setPTZEnable(windowNum, tag);
    }


    /**
     * 返回 操作是否可以
     */
    public boolean isOptHandleOK(int playWhich, String tip) {
        return playWindow.isOptHandleOK(playWhich, tip);
    }

    /**
     * 停止所有视频
     */
    public void stopAll() {
        playManagerProxy.stopAll();
    }


    /**
     * 恢复某个窗口的播放
     */
    public void resume(int windowNum) {
        // The PlayWindow is resumed only when the proxy returns 1; any other result leaves the
        // window as it was.
        int result = playManagerProxy.resume(windowNum);
        if (result == 1) {
            playWindow.resume(windowNum);
        }
    }


    /**
     * 设置播放引擎
     */
    public void setDecodeEngine(int carouselNum, int type) {
        playWindow.setDecodeEngine(carouselNum, type);
    }

    /**
     * 设置流播放状态
     */
    public void setStreamPlayed(int windowNum, boolean played) {
        playManagerProxy.setStreamPlayed(windowNum, played);
    }


    public void closeAllAudio() {
        playWindow.closeAllAudio();
    }


    /**
     * 停止单个窗口的视频
     */
    public void stopSingle(int carouselNum) {
        playManagerProxy.stopSingle(carouselNum);
    }


    /**
     * 设置电子增强
     */
    public void setSEnhanceMode(int windowNum, int mode) {
        playWindow.setSEnhanceMode(windowNum, mode);
    }

    /**
     * 获取窗口模式：
     */
    public int getWindowMode() {
        // Returns 1 while a window is maximized, otherwise the proxy's split mode.
        if (playWindow.isWindowMaximized()) {
            return 1;
        }
        return getSplitMode();
    }


    public WindowChannelInfo getWindowChannelInfo(int windowNum) {
        return playManagerProxy.getWindowChannelInfo(windowNum);
    }

    /**
     * 获取分屏的模式
     */
    public int getSplitMode() {
        return playManagerProxy.getSpliteMode();
    }


    /**
     * 判断流是否已经播放
     */
    public boolean isStreamPlayed(int windowNum) {
        return playManagerProxy.isStreamPlayed(windowNum);
    }

    /**
     * 获取选中的窗口
     */
    public int getSelectedWindowIndex() {
        return playManagerProxy.getSelectedWindowIndex();
    }

    /**
     * 是否在录像
     */
    public boolean isRecording(int windowNum) {
        return playManagerProxy.isRecording(windowNum);
    }

    /**
     * 当前页
     */
    public int getCurrentPage() {
        return playManagerProxy.getCurrentPage();
    }


    /**
     * 停止录像
     */
    public void stopRecord(int windowNum) {
        playManagerProxy.stopRecord(windowNum);
        // Stops the flash in Shining mode, while startRecord started it in Normal mode.
        stopToolbarFlash(windowNum, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Shining);
    }

    /**
     * 一页有多少个窗口
     */
    public int getPageCellNumber() {
        return playManagerProxy.getPageCellNumber();
    }

    /**
     * 打开声音
     */
    public void openAudio(int windowNum) {
        playManagerProxy.openAudio(windowNum);
        // The enhance mode goes to the window whose audio was opened; the stored mode is
        // offset by one, so stored 1 becomes mode 0.
        setSEnhanceMode(windowNum, ProviderLocator.getLocalDataProvider().getEnhanceMode() - 1);
    }

    /**
     * 总共有多少页
     */
    public int getPageCount() {
        return playManagerProxy.getPageCount();
    }

    /**
     * 关闭声音
     */
    public void closeAudio(int windowNum) {
        playManagerProxy.closeAudio(windowNum);
    }


    /**
     * 释放
     */
    public void releaseAll() {
        // Closes audio on every window, then removes all cameras; unlike unitPlayManager, the
        // proxy and PlayWindow stay initialized.
        playWindow.closeAllAudio();
        playManagerProxy.removeAllCamera();
    }

    /**
     * 声音是否开启
     */
    public boolean isOpenAudio(int windowNum) {
        return playManagerProxy.isOpenAudio(windowNum);
    }


    /**
     * 获取缩放比例
     */
    public float getScale(int windowNum) {
        return playWindow.getScale(windowNum);
    }


    public void unitPlayManager() {
        // The proxy is uninitialized first, then the PlayWindow.
        playManagerProxy.unitPlayManager();
        playWindow.uninit();
    }


    /**
     * 获取选中的窗口
     */
    public CellWindow getCellWindow() {
        // The selected index comes from the PlayWindow, and the window is cast to CellWindow.
        return (CellWindow) playWindow.getWindow(playWindow.getSelectedWindowIndex());
    }

    public void setIdentity(int identity) {
        playWindow.setIdentity(identity);
    }

    /**
     * 使能鱼眼
     */
    public boolean enableFishEye(int windowNum) {
        return playManagerProxy.enableFishEye(windowNum);
    }


    /**
     * 禁用鱼眼
     */
    public void disableFishEye(int windowNum) {
        playManagerProxy.disableFishEye(windowNum);
    }

    /**
     * 单个放大
     */
    public void maximizeWindow(int windowNum) {
        playManagerProxy.maximizeWindow(windowNum);
    }

    /**
     * 恢复窗口
     */
    public void resumeWindow(int windowNum) {
        playManagerProxy.resumeWindow(windowNum);
    }

    /**
     * 设置分屏模式
     */
    public void setSplitMode(int mode) {
        // The first argument is always 0; only the mode comes from the caller.
        playManagerProxy.setSplitMode(0, mode);
    }

    public int getWinPosition(int index) {
        return playWindow.getWinPosition(index);
    }

    /**
     * 根据位置获取窗口索引
     */
    public int getWindowIndexByPosition(int index) {
        return playManagerProxy.getWindowIndexByPosition(index);
    }

    public float getSpeed(int windowMum) {
        return playManagerProxy.getPlaySpeed(windowMum);
    }

    /**
     * 帧连续播放
     */
    public void exitFramePlay(int carouselNum) {
        // Returns the window to continuous playback after stepping with playNextFrame.
        playWindow.playContinuousFrame(carouselNum);
    }

    /**
     * 播放下一帧
     */
    public void playNextFrame(int carouselNum) {
        playWindow.playNextFrame(carouselNum);
    }

    /**
     * 播放器状态
     */
    public int getPlayerStatus(int carouselNum) {
        return playWindow.getPlayerStatus(carouselNum);
    }


    /**
     * 释放自定义view
     */
    public void releaseWindow(int windowNum) {
        playManagerProxy.releaseCutomView(windowNum);
    }

    /**
     * 获取自定义的view
     */
    public BaseCustomView getCustomView(int windowNum) {
        // Returns null when the window has no custom view; otherwise the view's window index and
        // controller are set on every call.
        BaseCustomView customView = (BaseCustomView) playManagerProxy.getCustomView(windowNum);
        if (customView != null) {
            customView.setWinIndex(windowNum);
            customView.setPlayManager(this);
        }
        return customView;
    }

    /** Same as getSelectedWindowIndex. */
    public int getCurrentWindowIndex() {
        return getSelectedWindowIndex();
    }

    /** Same as getSelectedWindowIndex. */
    public int getFocusedWindow() {
        return getSelectedWindowIndex();
    }

    /** A value kept for the window under a key (see addFlag). */
    public Object getExtra(int windowNum, String key) {
        return getFlag(windowNum, key);
    }

    public Object getWindowAttachment(int windowNum, String key) {
        return getFlag(windowNum, key);
    }

    /**
     * putExtra, setWindowAttachment and setWindowProperty all store through addFlag, so they are
     * skipped when there is no PlayWindow.
     */
    public void putExtra(int windowNum, String key, Object value) {
        addFlag(windowNum, key, value);
    }

    public void setWindowAttachment(int windowNum, String key, Object value) {
        addFlag(windowNum, key, value);
    }

    public void setWindowProperty(int windowNum, String key, Object value) {
        addFlag(windowNum, key, value);
    }

    /** The channel info of every window that holds a camera. */
    public List<WindowChannelInfo> getAllWindowData() {
        return getAllWindowChannels();
    }

    /**
     * getAllWindowData, getWindowTags and getWindowList all return the same proxy list.
     */
    public List<WindowChannelInfo> getWindowTags() {
        return getAllWindowChannels();
    }

    public List<WindowChannelInfo> getWindowList() {
        return getAllWindowChannels();
    }

    /** The channel info (camera and extra attributes) of a window. */
    public WindowChannelInfo getWindowTag(int windowNum) {
        return getWindowChannelInfo(windowNum);
    }

    /**
     * Returns the whole channel info, not a Camera; the camera is its cameraParam field.
     */
    public WindowChannelInfo getCamera(int windowNum) {
        return getWindowChannelInfo(windowNum);
    }

    public WindowChannelInfo getChannelInfo(int windowNum) {
        return getWindowChannelInfo(windowNum);
    }

    /** The player state of a window (PlayHelper.PlayState ordinal). */
    public int getState(int windowNum) {
        return getPlayerStatus(windowNum);
    }

    public int getPlayState(int windowNum) {
        return getPlayerStatus(windowNum);
    }

    public void setWinState(PlayHelper.WinState winState, int winIndex, String tip) {
        setWindowState(winState, winIndex, tip);
    }

    public boolean isWindowPlaying(int windowNum) {
        return isStreamPlayed(windowNum);
    }

    /** The split number (windows per page). */
    public int getSplitCount() {
        return getSplitMode();
    }

    public int getWindowPosition(int index) {
        return getWinPosition(index);
    }

    /** The stream (main 1 / sub) the window plays. */
    public int getStreamType(int windowNum) {
        return playManagerProxy.getStreamType(windowNum);
    }

    /** Puts the camera in the window and starts it. */
    public void playCamera(int windowNum, Camera camera) {
        // addCameraToWindow applies the decode engine before playSingle shows the spinner and
        // starts the stream.
        addCameraToWindow(windowNum, camera);
        playSingle(windowNum);
    }

    public void stop(int windowNum) {
        stopSingle(windowNum);
    }

    public void stopPlay(int windowNum) {
        stopSingle(windowNum);
    }

    /** Back from a maximized window to the split layout. */
    public void restoreWindow(int windowNum) {
        resumeWindow(windowNum);
    }

    /** Pauses the window's stream (same as pause). */
    public void resetState(int windowNum) {
        pause(windowNum);
    }

    /** Takes the window's electronic zoom back to 1x. */
    public void resetScale(int windowNum) {
        playWindow.scale(windowNum, 1);
    }

    /** True when the window's stream shows pictures, i.e. it needs no (other) decrypt key. */
    public boolean isDecrypted(int windowNum) {
        return isStreamPlayed(windowNum);
    }

    /** Marks the window as in record-cut mode. */
    public void markRecordCut(int windowNum) {
        // Stored under the key recordCut with the value true; read it back with getFlag.
        addFlag(windowNum, "recordCut", true);
    }

    /** Takes the picture a download keeps next to the record (0 on success). */
    public int startCloudDownload(int windowNum, String path, boolean isMax) {
        return snapShot(windowNum, path, isMax);
    }

    /** Whether the window's stream plays (the motion-area view draws over it then). */
    public boolean getPlayWindow(int windowNum) {
        return isStreamPlayed(windowNum);
    }

    /** The window's custom view, which shows speed and steps frames. */
    public BaseCustomView getPlayer(int windowNum) {
        return getCustomView(windowNum);
    }

    /** Back to the plain state (open button / no overlay) on every window of the current page. */
    public void clearWindowStates() {
        // Example: 4 cells per page on page 2 gives positions 8 to 11, each mapped to a window
        // index; windows without channel info get NORMAL, windows with a camera get NONE.
        int count = getPageCellNumber();
        int start = getCurrentPage() * count;
        for (int i = start; i < start + count; i++) {
            int index = getWindowIndexByPosition(i);
            setWindowState(getWindowChannelInfo(index) == null ? PlayHelper.WinState.NORMAL : PlayHelper.WinState.NONE, index, "");
        }
    }
}
