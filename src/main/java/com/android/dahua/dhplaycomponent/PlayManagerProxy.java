/*
 * Facade over one lazily created PlayManager that forwards calls for window playback, camera
 * binding, recording, audio, talk, PTZ, fisheye and paging. The manager exists only between init
 * (either overload, which creates it if absent) and unitPlayManager, which uninitialises and drops
 * it. Each forwarding method checks for the manager first. Without one, setters do nothing and
 * queries return a fixed fallback: mostly 1 for int operations, or -1, 0, false or null for
 * queries. Nothing is stored in the meantime, so listeners and settings must be applied after
 * init.
 */
package com.android.dahua.dhplaycomponent;

import android.content.Context;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class PlayManagerProxy {
    /**
     * Null before init and after unitPlayManager; every method below tests it and falls back
     * rather than throwing.
     */
    private PlayManager playManager = null;

    /**
     * Builds the manager only when none exists, so a second init reuses the current instance
     * instead of replacing it.
     */
    public void createPlayManager(){
        if(playManager == null){
            playManager = new PlayManager();
        }
    }

    /**
     * Creates the manager if needed, then initialises it on the given PlayWindow; calling init
     * twice runs PlayManager.init again on the same instance.
     */
    public void init(Context context,  PlayWindow baseLayout) {
        createPlayManager();
        if(playManager != null) {
            playManager.init(context, baseLayout);
        }
    }

    /**
     * Same path as the other init, but the explicit window width and height go through to
     * PlayManager.init.
     */
    public void init(Context context, int windowWidth, int windowHeight, PlayWindow layout) {
        createPlayManager();
        if(playManager != null) {
            playManager.init(context, windowWidth, windowHeight, layout);
        }
    }

    /**
     * Uninitialises first and then nulls the reference, so later calls hit the fallbacks and the
     * next init builds a fresh PlayManager.
     */
    public void unitPlayManager() {
        if(playManager != null) {
            playManager.uninit();
        }
        playManager = null;
    }

    /**
     * 设置用户触控控制是否生效
     *
     * @param isClose
     */
    public void setCloseUserFunction(boolean isClose) {
        // Before init this is dropped, not queued; the same holds for every setter in this class,
        // so settings must be applied again after each init.
        if (playManager != null) {
            playManager.setCloseUserFunction(isClose);
        }

    }

    /**
     * 设置播放实例是否是位置交换模式
     */
    public void setWindowSwapInMoving(boolean windowSwapInMoving) {
        if (playManager != null) {
            playManager.setWindowSwapInMoving(windowSwapInMoving);
        }

    }

    /**
     * 设置播放实例是否是固定窗口变化大小
     */
    public void setFreezeMode(boolean freezeMode) {
        if (playManager != null) {
            playManager.setFreezeMode(freezeMode);
        }

    }

    /**
     * 设置播放组件控制栏相关窗口index
     *
     * @param index 设置控制栏窗口index
     */
    public void setToolBarTalkIndex(int index) {
        if (playManager != null) {
            playManager.setToolBarTalkIndex(index);
        }

    }

    public void setToolBarRecordIndex(int index) {
        if (playManager != null) {
            playManager.setToolBarRecordIndex(index);
        }

    }

    public void setToolBarAudioIndex(int index) {
        if (playManager != null) {
            playManager.setToolBarAudioIndex(index);
        }
    }

    /**
     * 设置控制栏高度
     */
    public void setToolbarHeight(int toolbarHeight) {
        if (playManager != null) {
            playManager.setToolbarHeight(toolbarHeight);
        }

    }

    /**
     * 设置播放组件网格颜色
     */
    public void setCellWindowBorderColor(int color) {
        if (playManager != null) {
            playManager.setCellWindowBorderColor(color);
        }

    }

    /**
     * 添加扩展属性信息
     */
    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> attributeMaps) {
        if (playManager != null) {
            playManager.addExtandAttributeInfo(attributeMaps);
        }

    }

    /**
     * 获取所有窗口通道信息
     */
    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        // Returns null, not an empty list, when there is no manager, so callers must null-check
        // the result.
        if (playManager != null) {
            return playManager.getAllWindowChannelInfos();
        }
        return null;

    }

    /**
     * Listeners are forwarded once and not kept here, so a listener set before init or after
     * unitPlayManager is lost and has to be set again.
     */
    public void setOnOperationListener(IOperationListener onControlListener) {
        if (playManager != null) {
            playManager.setOnOperationListener(onControlListener);
        }
    }

    public void setOnPTZListener(IPTZListener onPTZListener) {
        if (playManager != null) {
            playManager.setOnPTZListener(onPTZListener);
        }
    }

    public void setOnUserNoteListener(IUserNoteListener onUserNoteListener) {
        if (playManager != null) {
            playManager.setOnUserNoteListener(onUserNoteListener);
        }
    }

    /**
     *  设置播放tag回调
     * @param onChannelListener
     */
    public void setOnMediaPlayListener(IMediaPlayListener onChannelListener) {
        if (playManager != null) {
            playManager.setOnMediaPlayListener(onChannelListener);
        }
    }

    public void setOnTalkListener(ITalkListener onControlTalkListener) {
        if (playManager != null) {
            playManager.setOnTalkListener(onControlTalkListener);
        }
    }

    /**
     * 添加摄像机.
     *
     * @param index   窗口下标.
     * @param camera  摄像机.
     */
    public int addCamera(int index, Camera camera) {
        if (playManager != null) {
            // The code comes from PlayManager; without a manager 1 is returned, the same fallback
            // every int operation here uses, so a missing manager and a manager result of 1 look
            // alike.
            return playManager.addCamera(index, camera);
        }
        return 1;
    }

    /**
     * 设置窗口的密钥
     *
     * @param index
     * @param key
     */
    public void setEncryptKey(int index, String key) {
        if (playManager != null) {
            playManager.setEncryptKey(index, key);
        }
    }

    /**
     *  添加关联设备
     * @param index
     * @param camera
     * @return
     */
    public int addBrotherCamera(int index, Camera camera){
        if (playManager != null) {
            // Binds an associated camera to the window, with the same 1 fallback as addCamera.
            return playManager.addBrotherCamera(index, camera);
        }
        return 1;
    }

    /**
     * 添加多个摄像机
     *
     * @param cameraList
     * @return
     */
    public int addCameras(List<Camera> cameraList) {
        if (playManager != null) {
            // Binds a whole list in one call; with no manager nothing is added and 1 is returned.
            return playManager.addCameras(cameraList);
        }
        return 1;
    }

    /**
     * 添加多个关联设备
     *
     * @param cameraList
     * @return
     */
    public int addBrotherCameras(List<Camera> cameraList) {
        if (playManager != null) {
            return playManager.addBrotherCameras(cameraList);
        }
        return 1;
    }

    public void releaseCutomView(int index){
        if (playManager != null) {
            playManager.releaseCutomView(index);
        }

    }

    /**
     * channel is a varargs array passed on as one int[]; it is empty, not null, when the caller
     * gives no channels.
     */
    public void setCustomView(int index, CustomBaseView view, int... channel){
        if (playManager != null) {
            playManager.setCustomView(index, view, channel);
        }
    }

    public  CustomBaseView getCustomView(int index){
        if (playManager != null) {
            // Yields null without a manager, the same as when no custom view is set, if
            // PlayManager returns null for that.
            return playManager.getCustomView(index);
        }
        return null;
    }

    public void showCustomView(int index){
        if (playManager != null) {
            playManager.showCustomView(index);
        }
    }

    public void hideCutomView(int index){
        if (playManager != null) {
            playManager.hideCutomView(index);
        }
    }

    /**
     * 获取播放状态
     *
     * @param index   窗口下标
     */
    public int getPlayerStatus(int index) {
        if (playManager != null) {
            // Status falls back to -1, unlike the 1 used by the action methods.
            return playManager.getPlayerStatus(index);
        }
        return -1;
    }

    public int getSelectedWindowIndex() {
        if (playManager != null) {
            // The fallback 0 is also a valid window index, so with no manager the caller sees
            // window 0 as selected.
            return playManager.getSelectedWindowIndex();
        }
        return 0;
    }

    public void stopAll() {
        if (playManager != null) {
            // Always passes false to stopAll, while removeAllCamera passes true to removeAll.
            playManager.stopAll(false);
        }
    }

    public void removeAllCamera() {
        if (playManager != null) {
            playManager.removeAll(true);
        }
    }

    public int removeCamera(int wins) {
        if (playManager != null) {
            // Removal goes through removeStop on the manager, and its code is returned.
            return playManager.removeStop(wins);
        }
        return 1;
    }

    /**
     * snap picture.
     *
     * @param wins
     *            Window index.
     * @param snapShotPath
     *            The Path of the finished picture.
     * @param haveMute
     */
    public int snapShot(int wins, String snapShotPath, boolean haveMute) {
        if (playManager != null) {
            // haveMute is forwarded unchanged; the result is PlayManager's code, or 1 without a
            // manager.
            return playManager.snapShot(wins, snapShotPath, haveMute);
        }
        return 1;
    }

    /**
     * whether have record or not.
     *
     * @return true means have,false means don't have.
     */
    public boolean hasRecording() {
        // false without a manager, the same answer as when no window is recording.
        if (playManager != null) {
            return playManager.hasRecording();
        }
        return false;
    }

    public int startRecord(int windowIndex, String[] videoId, int videoType) {
        if (playManager != null) {
            return playManager.startRecord(windowIndex, videoId, videoType);
        }
        return 1;
    }

    public int stopRecord(int selectedWindonIndex) {
        if (playManager != null) {
            return playManager.stopRecord(selectedWindonIndex);
        }
        return 1;
    }

    /**
     * whether have open audio or not.
     *
     * @return true means have open audio,false means have not open audio.
     */
    public boolean hasOpenAudio() {
        if (playManager != null) {
            return playManager.hasOpenAudio();
        }
        return false;
    }

    public int openAudio(int index) {
        if (playManager != null) {
            return playManager.openAudio(index);
        }
        return 1;
    }

    /**
     * stop one audio.
     *
     * @param index
     *            Window index.
     */
    public int closeAudio(int index) {
        if (playManager != null) {
            return playManager.closeAudio(index);
        }
        return 1;
    }

    /**
     * whether have open talk or not.
     *
     * @return true means have open talk,false means have not open talk.
     */
    public boolean hasTalking() {
        if (playManager != null) {
            return playManager.hasTalking();
        }
        return false;
    }

    /**
     * open talk.
     *
     * @param index
     *            Window index.
     */
    public int startTalk(int index, AudioBaseTalk audioBaseTalk) {
        if (playManager != null) {
            // Window-bound talk: it starts on a window index and ends with stopTalk(index); the
            // overload below talks without a play window.
            return playManager.startTalk(index, audioBaseTalk);
        }
        return 1;
    }

    public int startTalk(AudioBaseTalk audioBaseTalk, LCOpenSDK_TalkerListener talkerListener) {
        if (playManager != null) {
            // Talk that is not tied to a window; talkerListener goes to the manager and the
            // session ends with the no-argument stopTalk.
            return playManager.startTalkwithoutPlayWindow(audioBaseTalk, talkerListener);
        }
        return 1;
    }

    /**
     * stop talk.
     *
     * @param index
     *            Window index.
     */
    public int stopTalk(int index) {
        if (playManager != null) {
            return playManager.stopTalk(index);
        }
        return 1;
    }

    public int stopTalk() {
        if (playManager != null) {
            // Ends the window-less talk begun by startTalk(AudioBaseTalk,
            // LCOpenSDK_TalkerListener), not a window talk.
            return playManager.stopTalkwithoutPlayWindow();
        }
        return 1;
    }

    /**
     * get split mode.
     *
     * @return split mode.
     */
    public int getSpliteMode() {
        if (playManager != null) {
            // Reads 0 without a manager.
            return playManager.getSpliteMode();
        }
        return 0;
    }

    public void setSplitMode(int split, int position) {
        if (playManager != null) {
            playManager.setSplitMode(split, position);
        }
    }

    public int getOpenPTZIndex() {
        if (playManager != null) {
            // -1 without a manager, a value that can never be a window index.
            return playManager.getOpenPTZIndex();
        }
        return -1;
    }

    public void setRequestTimeOut(int timeout) {
        if (playManager != null) {
            playManager.setRequestTimeOut(timeout);
        }
    }

    /**
     * 播放当前页面视频
     */
    public void playCurpage() {
        if (playManager != null) {
            playManager.playCurPage();
        }
    }

    /**
     * start fisheye eleconzoom.
     *
     * @param index
     *
     */

    public boolean startFishEye(int index, float x, float y) {
        if (playManager != null) {
            return playManager.startFishEye(index, x, y);
        }
        return false;
    }

    /**
     * do fisheye eleczoom.
     *
     * @param x y
     *
     */
    public void doingFishEye(int index, float x, float y) {
        if (playManager != null) {
            playManager.doingFishEye(index, x, y);
        }
    }

    /**
     * stop fisheye eleconzoom.
     *
     * @param index
     *
     */
    public boolean endFisEye(int index) {
        if (playManager != null) {
            return playManager.endFisEye(index);
        }
        return false;
    }

    /**
     * enable fisheye
     *
     * @param index
     *
     */
    public boolean enableFishEye(int index) {
        if (playManager != null) {
            // A zoomed window (scale not 1) is reset to identity before fisheye starts; for
            // example, scale 2.0 triggers setIdentity, while scale 1 skips it.
            if (playManager.getScale(index) != 1) {
                playManager.setIdentity(index);
            }
            // Electronic zoom is switched off before fisheye is enabled, so enabling through this
            // method leaves zoom off.
            playManager.setEnableElectronZoom(index, false);
            boolean res = playManager.enableFishEye(index);
            // The open-fisheye flag stores the real result, so a failed enable records false even
            // though zoom has already been disabled.
            playManager.setOpenFishEye(index, res);
            return res;
        }
        return false;
    }

    /**
     * disable fisheye
     *
     * @param index
     *
     */
    public void disableFishEye(int index) {
        if (playManager != null) {
            // Undoes enableFishEye: zoom is turned back on even if it was off before, and the flag
            // is cleared without checking the result of disableFishEye.
            playManager.setEnableElectronZoom(index, true);
            playManager.disableFishEye(index);
            playManager.setOpenFishEye(index, false);
        }
    }

    /**
     * enable/disable the EZ effects
     *
     * @param index
     * @param enable
     * @return int resultCode
     */
    public int setEZoomEnable(int index, boolean enable){
        if (playManager != null) {
            // Calls the same manager method the fisheye pair uses, so changing zoom while fisheye
            // is open leaves the open-fisheye flag unchanged.
            return playManager.setEnableElectronZoom(index, enable);
        }
        return 1;
    }
    /**
     * ptz控制 是否可用，也即是否 启用 ptz操作
     */
    public int setPTZEnable(int index, boolean isEnable) {
        if (playManager != null) {
            // Like setSitPositionEnable, this switches a per-window gesture mode and returns the
            // manager's code, or 1 without one.
            return playManager.setEnablePtz(index, isEnable);
        }
        return 1;
    }
    /**
     * 打点控制 是否可用，也即是否 启用 打点操作
     */
    public int setSitPositionEnable(int index, boolean isEnable) {
        if (playManager != null) {
            return playManager.setEnableSitPosition(index, isEnable);
        }
        return 1;
    }

    /*
     *  鱼眼功能
     */
    //获取参数
    public boolean fishEyeGetOptInfo(int index, int nWinWidth, int nWinHeight, int nRadius, int nMode, int[][] point, int[][] optInfo) {
        if (playManager != null) {
            // The int[][] arrays are references, so any values PlayManager writes into point or
            // optInfo are visible to the caller; without a manager they stay untouched and false
            // is returned.
            return playManager.fishEyeGetOptInfo(index, nWinWidth, nWinHeight, nRadius, nMode, point, optInfo);
        }
        return false;
    }

    //放大
    public boolean fishEyeExtend(int index, int zoom, int nPtX, int nPtY, int[][] point) {
        if (playManager != null) {
            return playManager.fishEyeExtend(index, zoom, nPtX, nPtY, point);
        }
        return false;
    }

    //移动
    public boolean fishEyeMove(int index, int dirCode, int nStep, int nAngle, int[][] point) {
        if (playManager != null) {
            return playManager.fishEyeMove(index, dirCode, nStep, nAngle, point);
        }
        return false;
    }

    //设置参数
    public boolean fishEyeSetOptInfo(int index, int nMode, int nPTZPos) {
        if (playManager != null) {
            return playManager.fishEyeSetOptInfo(index, nMode, nPTZPos);
        }
        return false;
    }

    //拖动
    public boolean fishEyeDragPic(int index, int nStartPtX, int nStartPtY, int nEndPtX, int nEndPtY, int[][] point) {
        if (playManager != null) {
            return playManager.fishEyeDragPic(index, nStartPtX, nStartPtY, nEndPtX, nEndPtY, point);
        }
        return false;
    }

    //指定点位置
    public boolean fishEyeCheckPointPosition(int index, int pointType, int nPtX, int nPtY) {
        if (playManager != null) {
            return playManager.fishEyeCheckPointPosition(index, pointType, nPtX, nPtY);
        }
        return false;
    }

    //旋转
    public boolean fishEyeRotate(int index, int rotateType, int nRoundLimit, int[][] point) {
        if (playManager != null) {
            return playManager.fishEyeRotate(index, rotateType, nRoundLimit, point);
        }
        return false;
    }

    /**
     * 播放单个窗口
     *
     * @param index       窗口index
     * @return 具体错误码
     */
    public int playSingle(int index) {
        if (playManager != null) {
            // Maps to play(index); stopSingle is its counterpart through stop(index).
            return playManager.play(index);
        }
        return 1;
    }

    public int stopSingle(int index) {
        if (playManager != null) {
            return playManager.stop(index);
        }
        return 1;
    }

    /**
     * 是否在播放
     */
    public boolean isPlaying(int index) {
        if (playManager != null) {
            return playManager.isPlaying(index);
        }
        return false;
    }

    /**
     * 是否全部均未播放，或已经停止
     */
    public boolean isAllNotPlaying() {
        if (playManager != null) {
            // Without a manager this returns false, the same value as when some window is playing,
            // so false alone does not prove playback.
            return playManager.isAllNotPlaying();
        }
        return false;
    }

    public void setPlaying(int index, boolean isPlaying) {
        if (playManager != null) {
            playManager.setPlaying(index, isPlaying);
        }

    }

    public void setPause(int index, boolean isStart) {
        if (playManager != null) {
            playManager.setPause(index, isStart);
        }
    }

    /**
     * 是否已暂停
     */
    public boolean isPause(int index) {
        if (playManager != null) {
            return playManager.isPause(index);
        }
        return false;
    }

    public void setSelectWindow(int index) {
        if (playManager != null) {
            // Selection goes through onWindowUserClick, so whatever PlayManager does on a user
            // click runs here as well.
            playManager.onWindowUserClick(index);
        }
    }

    public int getCurrentPage() {
        if (playManager != null) {
            // With no manager the current page, cells per page and page count all read 0.
            return playManager.getCurrentPage();
        }
        return 0;
    }

    public int getPageCellNumber() {
        if (playManager != null) {
            return playManager.getPageCellNumber();
        }
        return 0;
    }

    public int getPageCount() {
        if (playManager != null) {
            return playManager.getPageCount();
        }
        return 0;
    }

    /**
     * 继续播放
     */
    public int resume(int index) {
        if (playManager != null) {
            // Resume and pause return the manager's code, or 1 without a manager.
            return playManager.resume(index);
        }
        return 1;
    }

    /**
     * pause the playback
     */
    public int pause(int index) {
        if (playManager != null) {
            return playManager.pause(index);
        }
        return 1;
    }

    /**
     * play next frame
     */
    public void playNextFrame(int index) {
        if (playManager != null) {
            playManager.playNextFrame(index);
        }
    }

    /**
     * play continuous frame
     */
    public void playContinuousFrame(int index) {
        if (playManager != null) {
            playManager.playContinuousFrame(index);
        }
    }

    /**
     * get window index by position.
     *
     * @param id
     *            window position.
     * @return window index.
     */
    public int getWindowIndexByPosition(int id) {
        if (playManager != null) {
            // The fallback 0 is itself a valid window index, so it cannot signal that no manager
            // exists.
            return playManager.getWinIndexByPosition(id);
        }
        return 0;
    }
    /**
     * get playing params.
     *
     * @param windowIndex
     * @param playSession
     * @param loginSession
     */
    public boolean getPlayAndLoginHandle(int windowIndex, long[] playSession, long[] loginSession) {
        if (playManager != null) {
            // playSession and loginSession are caller-allocated arrays; without a manager they are
            // left as they were and false is returned.
            return playManager.getPlayAndLoginHandle(windowIndex, playSession, loginSession);
        }
        return false;
    }

    /**
     * get window channel info.
     *
     * @param playSession
     *            window index.
     * @return window channel info.
     */
    public WindowChannelInfo getWindowChannelInfo(int playSession) {
        if (playManager != null) {
            // The argument is forwarded as is; without a manager the result is null.
            return playManager.getWindowChannelInfo(playSession);
        }
        return null;
    }

    /**
     * 播放倍速
     *
     * @param windowIndex 窗口ID
     * @param nSpeed      速度参数
     */
    public void setPlaySpeed(int windowIndex, float nSpeed) {
        if (playManager != null) {
            playManager.setPlaySpeed(windowIndex, nSpeed);
        }
    }

    /**
     * 获取当前倍速
     *
     * @param windowIndex 窗口ID
     * @return
     */
    public float getPlaySpeed(int windowIndex) {
        if (playManager != null) {
            // -1 without a manager.
            return playManager.getPlaySpeed(windowIndex);
        }
        return -1;
    }

    public void setSEnhanceMode(int mode, int type) {
        if (playManager != null) {
            playManager.setSEnhanceMode(mode, type);
        }
    }

    /**
     * 获取当前码流类型
     *
     * @param windowIndex 窗口ID
     * @return
     */
    public int getStreamType(int windowIndex) {
        if (playManager != null) {
            // 0 without a manager.
            return playManager.getStreamType(windowIndex);
        }
        return 0;
    }

    /**
     * 设置码流是否已播放
     *
     * @param windowIndex 窗口ID
     */
    public void setStreamPlayed(int windowIndex, boolean played) {
        if (playManager != null) {
            // Stored by the manager through setPlayed; isStreamPlayed reads it back through
            // isPlayed.
            playManager.setPlayed(windowIndex, played);
        }
    }

    public boolean isStreamPlayed(int windowIndex) {
        if (playManager != null) {
            return playManager.isPlayed(windowIndex);
        }
        return false;
    }

    /**
     * 设置播放解码引擎
     *
     * @param decode 解码引擎
     */
    public void setDecodeEngine(int windowIndex, int decode) {
        if (playManager != null) {
            playManager.setDecodeEngine(windowIndex, decode);
        }
    }

    /**
     * 切换播放器
     * <p>
     * index 指定窗口
     */
    public boolean switcherPlayer(int index, boolean isResetServer, boolean isMutePlay) {
        if (playManager != null) {

            // The two flags go through unchanged; false comes back when there is no manager.
            return playManager.switcherPlayer(index, isResetServer, isMutePlay);
        }
        return false;
    }

    public boolean isOptHandleOK(int winIndex, String validCode) {
        if (playManager != null) {
            return playManager.isOptHandleOK(winIndex, validCode);
        }
        return false;
    }
    public boolean isOptHandleOKFromTalk(int winIndex, String validCode) {
        if (playManager != null) {
            // Same check as isOptHandleOK, but through the manager's talk-specific method.
            return playManager.isOptHandleOKFromTalk(winIndex, validCode);
        }
        return false;
    }

    public void setPlaySDKLog(int logLevel, int logSize) {
        if (playManager != null) {
            playManager.setPlaySDKLog(logLevel, logSize);
        }
    }

    public void seekByTime(int winIndex, long timeStamp) {
        if (playManager != null) {
            playManager.seekByTime(winIndex, timeStamp);
        }
    }

    /**
     * 获取当前播放进度
     *
     * @param index 窗口index
     * @return 当前播放时间，已播放时长，进度条当前进度
     */
    public long getCurrentProgress(int index) {
        if (playManager != null) {
            // 0 without a manager; setCurrentProgress below writes the value this reads.
            return playManager.getCurrentProgress(index);
        }
        return 0;
    }

    /**
     * 设置进度条时间戳
     *
     * @param position 同上
     */
    public void setCurrentProgress(int index, long position) {
        if (playManager != null) {
            playManager.setCurrentProgress(index, position);
        }
    }

    public boolean isResumeFlag(int index) {
        if (playManager != null) {
            return playManager.isResumeFlag(index);
        }
        return false;
    }

    public long setRealPlayPolicy(int winIndex, int streamType, int policy, int firstFrameTime) {
        if (playManager != null) {
            // Returns a long code, with -1L as the fallback instead of the int 1 used elsewhere.
            return playManager.setRealPlayPolicy(winIndex, streamType, policy, firstFrameTime);
        }
        return -1L;
    }

    public void setResumeFlag(int index, boolean resumeFlag) {
        if (playManager != null) {
            playManager.setResumeFlag(index, resumeFlag);
        }
    }

    public void setCoordinateData(int index, WinCoordinateInfo data) {
        if (playManager != null) {
            playManager.setCoordinateData(index, data);
        }
    }

    public void maximizeWindow(int index) {
        if (playManager != null) {
            playManager.maximizeWindow(index);
        }
    }

    public void resumeWindow(int index) {
        if (playManager != null) {
            playManager.resumeWindow(index);
        }
    }

    public boolean isWindowMax(int index) {
        // The manager keeps one maximised flag, so a window counts only if that flag is set and it
        // is the selected window; with the flag set and window 2 selected, isWindowMax(2) is true
        // and isWindowMax(0) is false.
        if(playManager != null && playManager.isWindowMax()){
            int selectIndex = playManager.getSelectedWindowIndex();
            if(index == selectIndex)
                return true;
            else
                return false;
        }
        return false;
    }

    public int getWindowMaxed() {
        // Gives the selected index while the maximised flag is set (2 in the example above), and
        // -1 when nothing is maximised or there is no manager.
        if(playManager != null && playManager.isWindowMax()){
            int selectIndex = playManager.getSelectedWindowIndex();
            return selectIndex;
        }
        return -1;
    }

    public void setNeedOpenAudio(int index, boolean needOpen) {
        if(playManager != null) {
            playManager.setNeedOpenAudio(index, needOpen);
        }
    }

    public boolean isNeedOpenAudio(int index) {
        if(playManager != null) {
            return playManager.isNeedOpenAudio(index);
        }
        return false;
    }

    public boolean isOpenSitPosition(int index){
        // These per-window queries start from false and take the manager's answer only when a
        // manager exists.
        boolean isOpenSitPos = false;
        if(playManager != null) {
            isOpenSitPos = playManager.isOpenSitPosition(index);
        }
        return isOpenSitPos;
    }

    public boolean isOpenAudio(int index) {
        boolean isOpenAudio = false;
        if(playManager != null) {
            isOpenAudio = playManager.isOpenAudio(index);
        }
        return isOpenAudio;
    }

    public boolean isOpenFishEye(int index) {
        boolean isOpenFishEye = false;
        if (playManager != null) {
            isOpenFishEye = playManager.isOpenFishEye(index);
        }
        return isOpenFishEye;
    }

    public boolean isOpenPTZ(int index) {
        boolean isOpenPTZ = false;
        if(playManager != null){
            isOpenPTZ = playManager.isOpenPtz(index);
        }
        return isOpenPTZ;
    }

    public boolean isTalking(int index) {
        boolean isTalking = false;
        if(playManager !=null){
            isTalking = playManager.isTalking(index);
        }
        return isTalking;
    }

    public boolean isRecording(int index) {
        boolean isRecord = false;
        if(playManager != null){
            isRecord = playManager.isRecording(index);
        }
        return isRecord;
    }
}
