/*
 * Keeps one state record per play-window index and turns caller commands into calls on a
 * PlayWindow, updating the record's flags for playing, pause, recording, audio, talk, PTZ and
 * fish-eye as it goes. init must run first, because it supplies the PlayWindow, the helper and the
 * window listener, and many methods use mPlayWindow without a null check. Audio and talk exclude
 * each other: openAudio closes audio on other windows and stops any talk, while startTalk stops
 * every talk and closes all audio. A single AudioTalker serves both window-bound and window-free
 * talk. Changes to the wait spinner and refresh button are posted to a Handler, and toolbar
 * flashing is skipped until setToolbarHeight turns the toolbar on.
 */
package com.android.dahua.dhplaycomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceView;

import com.android.dahua.dhplaycomponent.audiotalk.AudioTalker;
import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.android.dahua.dhplaycomponent.camera.RTCamera.CloudBaseRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DPSRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.ExpressRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.StreamType;
import com.android.dahua.dhplaycomponent.playManagerInner.AudioTalkerListener;
import com.android.dahua.dhplaycomponent.playManagerInner.PlayWindowListener;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 播放管理器类
 */
public class PlayManager {

    /**
     * The one talker shared by startTalk and startTalkwithoutPlayWindow; releaseAudioTalker tears
     * it down and sets it to null before each new talk is created, so only one talk session exists
     * at a time.
     */
    private AudioTalker mAudioTalker;
    /**
     * Created in init and used by snapShot to play the capture sound; uninit calls its uninit and
     * sets it to null, so snapShot with sound on needs init to have run.
     */
    private PlayManagerHelper helper;
    /**
     * Per-window state keyed by window index, not by grid position (getWinIndex and getWinPosition
     * convert between the two); most methods ignore an index with no entry. Its iterators do not
     * throw ConcurrentModificationException, so loops over it can call methods that change
     * entries.
     */
    private ConcurrentHashMap<Integer, WindowChannelInfo> mChnlMap = new ConcurrentHashMap<Integer, WindowChannelInfo>();
    /**
     * Assigned only in init; methods such as play, getCurrentPage and setSplitMode call it without
     * a null check, so they throw before init.
     */
    private PlayWindow mPlayWindow;
    /**
     * Created in init with this manager and registered on the play window; reSetState and
     * reSetAllState are sent to it when windows stop or are cleared, and the listener setters
     * forward to it, so they have no effect before init.
     */
    private PlayWindowListener mPlayWindowListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs PlayManager (and
     * throws if that thread has none); showPlayRequest, showPlayStop and showStreamPlayed post
     * their UI work to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Stored by setOnTalkListener and read only when startTalk builds its AudioTalkerListener, so
     * it must be set before startTalk for that talk to see it.
     */
    private ITalkListener mITalkListener;
    /**
     * Told about record start and stop, sound open and close, and talk start and stop; window-free
     * talk reports window -1.
     */
    private IUserNoteListener mIUserNoteListener;
    /**
     * Stays false until setToolbarHeight runs; every toolbar flash, text, extra-info and
     * visibility call checks it first.
     */
    private boolean isToolbarShow = false;
    private boolean hideMiddleBtn = false;
    /**
     * Copied into each window's closeByUser flag when the window is stopped; on page or split
     * changes a window with that flag set keeps its picture hidden instead of being shown and
     * marked playing again.
     */
    private boolean mOpenCloseUserFunction=false;
    /**
     * Values for the playClear argument of showRanderCurPage: 0 hides the current page and shows
     * the next one, 1 hides every playing window except the selected one, and 2 shows the next
     * page without hiding anything.
     */
    public static final int TypeChangePage = 0;
    public static final int TypeChangeMax = 1;
    public static final int TypeChangeResume = 2;

    // 默认工具条图标标识
    private int toolBarRecordIndex = 0;
    /**
     * Toolbar button positions used to start and stop the record, talk and audio flashes; the
     * defaults are 0, 1 and 2, and the setToolBar*Index methods replace them.
     */
    private int toolBarTalkIndex = 1;
    private int toolBarAudioIndex = 2;

    /**
     * Shuts down a window's side activity when it leaves the visible page, without removing its
     * entry: recording stops, audio closes but is marked for reopening, talk stops, PTZ is turned
     * off, the picture is hidden and the playing and pause flags are cleared.
     */
    private void hidePlayWindow(int windowIndex) {
        if (mChnlMap.containsKey(windowIndex)) {
            if (mChnlMap.get(windowIndex).isRecording()) {
                stopRecord(windowIndex);
                mChnlMap.get(windowIndex).setRecording(false);
                if (isToolbarShow)
                    mPlayWindow.stopToolbarBtnFlash(windowIndex,
                            toolBarRecordIndex, FlashMode.Shining);
                if (mIUserNoteListener != null)
                    mIUserNoteListener.onRecordStop(windowIndex);
            }
            if (mChnlMap.get(windowIndex).isOpenAudio()) {
                closeAudio(windowIndex);
                // Must come after closeAudio, which clears needOpenAudio on success; setting it
                // again here lets showRanderCurPage or showSpliteWIndow reopen the audio when this
                // window is selected and shown again.
                mChnlMap.get(windowIndex).setNeedOpenAudio(true);
                /**
                 * 关闭音频后停止图标闪烁
                 */
                if (isToolbarShow)
                    mPlayWindow.stopToolbarBtnFlash(windowIndex,
                            toolBarAudioIndex, FlashMode.Normal);
            }
            if (mChnlMap.get(windowIndex).isTalking()) {
                stopTalk(windowIndex);
                mChnlMap.get(windowIndex).setTalking(false);
                if (isToolbarShow)
                    mPlayWindow.stopToolbarBtnFlash(windowIndex,
                            toolBarTalkIndex, FlashMode.Normal);
            }
            if (mChnlMap.get(windowIndex).isOpenPtz()) {
                setEnablePtz(windowIndex, false);
                mChnlMap.get(windowIndex).setOpenPtz(false);
            }
            // Only hides the picture; the entry stays in the map, so showPlayRander can bring the
            // window back on a later page or split change.
            mPlayWindow.hidePlayRander(windowIndex);
            if (mPlayWindowListener != null)
                mPlayWindowListener.reSetState(windowIndex);
            mChnlMap.get(windowIndex).setPlaying(false);
            mChnlMap.get(windowIndex).setPause(false);
        }
    }

    /**
     * 隐藏窗口的刷新按钮
     *
     * @param windowIndex 窗口序号
     */
    private void hideRefreshBtn(int windowIndex) {
        // Acts only for an index that has an entry and whose window is a CellWindow holding a
        // non-null cell play window; any other case is a quiet no-op. The three helpers below
        // follow the same guard.
        if (mChnlMap.containsKey(windowIndex)) {
            IWindow window = mPlayWindow.getWindow(windowIndex);
            if (window instanceof CellWindow
                    && ((CellWindow) window).getCellPlayWin() != null)
                window.hideRefreshBtn();
        }
    }
    /**
     * 隐藏等待窗口
     *
     * @param windowIndex 窗口序号
     */
    private void hideWaitProgress(int windowIndex) {
        // Same guard as hideRefreshBtn; called from the posted Runnable in showStreamPlayed once
        // the stream shows.
        if (mChnlMap.containsKey(windowIndex)) {
            IWindow window = mPlayWindow.getWindow(windowIndex);
            if (window instanceof CellWindow
                    && ((CellWindow) window).getCellPlayWin() != null)
                window.hideWaitProgress();
        }
    }

    /**
     * 显示窗口的刷新按钮
     *
     * @param windowIndex 窗口序号
     */
    private void showRefreshBtn(int windowIndex) {
        // Same guard; stop and stopAsync call it so a stopped window offers a refresh button, and
        // for an unknown index it does nothing.
        if (mChnlMap.containsKey(windowIndex)) {
            IWindow window = mPlayWindow.getWindow(windowIndex);
            if (window instanceof CellWindow
                    && ((CellWindow) window).getCellPlayWin() != null)
                window.showRefreshBtn();
        }
    }

    /**
     * 显示等待窗口
     *
     * @param windowIndex 窗口序号
     */
    private void showWaitProgress(int windowIndex) {
        // Same guard; run through the Handler by showPlayRequest while a play request is pending.
        if (mChnlMap.containsKey(windowIndex)) {
            IWindow window = mPlayWindow.getWindow(windowIndex);
            if (window instanceof CellWindow
                    && ((CellWindow) window).getCellPlayWin() != null)
                window.showWaitProgress();
        }
    }

    /**
     * 添加副码流
     *
     * @param winIndex 窗口序号
     * @param camera   播放对象参数
     * @return 0：成功，1：窗口通道信息中无此窗口序号
     */
    public int addBrotherCamera(int winIndex, Camera camera) {

        // The sub-stream camera is attached to an existing entry only, so addCamera or addCameras
        // must run for that window first; otherwise nothing is forwarded and 1 is returned.
        if (mChnlMap.containsKey(winIndex)) {
            mChnlMap.get(winIndex).setBrotherCameraParam(camera);
            mPlayWindow.addBrotherCamera(winIndex, camera);
            return 0;
        }
        return 1;

    }

    /**
     * 批量添加副码流
     *
     * @param cameraList 按窗口位置排列的播放通道参数对象
     * @return 0：成功，1：列表为空
     */
    public int addBrotherCameras(List<Camera> cameraList) {
        // A null or empty list returns 1 before any window is touched.
        if (cameraList == null || cameraList.size() == 0) {

            /**
             * 设备列表数据异常
             */
            return 1;
        }
        for (int i = 0; i < cameraList.size(); i++) {
            Camera camera = cameraList.get(i);
            // List position i is turned into a window index, so the list follows grid order. The
            // return code of each addBrotherCamera is ignored, so 0 comes back even when no window
            // had an entry.
            int winIndex = mPlayWindow.getWinIndex(i);
            addBrotherCamera(winIndex, camera);
        }
        return 0;
    }

    /**
     * 添加播放对象
     *
     * @param windowIndex 窗口序号
     * @param camera      播放对象参数
     * @return 0：成功
     */
    public int addCamera(int windowIndex, Camera camera) {
        // An existing entry is stopped and removed first, which ends its talk, recording, audio
        // and PTZ before the camera is replaced.
        if (mChnlMap.containsKey(windowIndex)) {
            removeStop(windowIndex);
        }
        // A new record starts with all its flags at their defaults, so nothing from an earlier
        // camera in this window carries over.
        WindowChannelInfo windowChannelInfo = new WindowChannelInfo();
        windowChannelInfo.setWinIndex(windowIndex);
        windowChannelInfo.setCameraParam(camera);

        // put replaces any entry that removeStop left behind when its stop call failed.
        mChnlMap.put(windowIndex, windowChannelInfo);

        mPlayWindow.addCamera(windowIndex, camera);
        return 0;
    }

    /**
     * 批量添加播放对象（先移除所有已有的播放对象）
     *
     * @param cameraList 按窗口位置排列的播放通道参数对象
     * @return 0：成功，1：列表为空
     */
    public int addCameras(List<Camera> cameraList) {
        if (cameraList == null || cameraList.size() == 0) {
            return 1;
        }

        // All current cameras are stopped synchronously and the map is cleared before the new list
        // is placed, so windows left out of the list end up empty.
        removeAll(false);
        for (int i = 0; i < cameraList.size(); i++) {
            Camera camera = cameraList.get(i);
            // For example, a list of four cameras fills grid positions 0 to 3, each mapped to the
            // window index the play window reports for that position.
            int winIndex = mPlayWindow.getWinIndex(i);

            WindowChannelInfo windowConnInfo = new WindowChannelInfo();
            windowConnInfo.setWinIndex(winIndex);
            windowConnInfo.setCameraParam(camera);

            mChnlMap.put(winIndex, windowConnInfo);

            mPlayWindow.addCamera(winIndex, camera);
        }

        return 0;
    }

    /**
     * 添加窗口的扩展属性信息
     *
     * @param extandAttributeInfo 所有窗口的扩展属性信息
     */
    public void addExtandAttributeInfo(
            HashMap<Integer, Hashtable<String, Object>> extandAttributeInfo) {
        // A null or empty map is a no-op.
        if (extandAttributeInfo == null || extandAttributeInfo.isEmpty())
            return;

        for (Entry<Integer, Hashtable<String, Object>> entry : extandAttributeInfo
                .entrySet()) {
            int windowIndex = entry.getKey();
            Hashtable<String, Object> attributeInfo = entry.getValue();
            // A null attribute table is skipped, and attributes for window indexes with no entry
            // are dropped one key at a time.
            if (attributeInfo != null) {
                for (Entry<String, Object> e : attributeInfo.entrySet()) {
                    String key = e.getKey();
                    Object value = e.getValue();
                    if (mChnlMap.containsKey(windowIndex))
                        mChnlMap.get(windowIndex).setExtandAttributeValue(key,
                                value);
                }
            }
        }
    }

    /**
     * 停止打开的音频
     *
     * @param winIndex 窗口号
     * @return 0:成功 ，1:失败
     */
    public int closeAudio(int winIndex) {
        // Returns 1 unless there is a play window, an entry and open audio, so closing audio that
        // is already closed reports 1.
        if (mPlayWindow != null && mChnlMap.containsKey(winIndex)
                && mChnlMap.get(winIndex).isOpenAudio()) {
            // Flags change only when the play window reports 0; on failure the window still counts
            // as having audio open and 1 is returned.
            if (mPlayWindow.stopAudio(winIndex) == 0) {
                // Clearing needOpenAudio here keeps page or split changes from reopening audio
                // that the caller closed; hidePlayWindow sets it back after its own close.
                mChnlMap.get(winIndex).setNeedOpenAudio(false);
                mChnlMap.get(winIndex).setOpenAudio(false);

                /**
                 * 停止图标闪烁
                 */
                if (isToolbarShow)
                    mPlayWindow.stopToolbarBtnFlash(winIndex,
                            toolBarAudioIndex, FlashMode.Normal);

                /**
                 * 抛出关闭音频事件
                 */
                if (mIUserNoteListener != null)
                    mIUserNoteListener.onSoundClose(winIndex);

                return 0;
            }
        }
        return 1;
    }

    /**
     * 禁用鱼眼功能
     *
     * @param winIndex 窗口序号
     */
    public void disableFishEye(int winIndex) {
        // Electronic zoom is re-enabled before fish-eye is turned off, the reverse of
        // enableFishEye. The openFishEye flag is not touched here; setOpenFishEye keeps it.
        if (null != mPlayWindow) {
            mPlayWindow.enableEZoom(winIndex);
            mPlayWindow.disableFishEye(winIndex);
        }
    }

    /**
     * 鱼眼操作画面
     *
     * @param winIndex 窗口序号
     * @param mX       鼠标X坐标
     * @param mY       鼠标Y坐标
     */
    public void doingFishEye(int winIndex, float mX, float mY) {
        // Forwards the touch point with no map check; before init it does nothing.
        if (null != mPlayWindow)
            mPlayWindow.doingFishEye(winIndex, mX, mY);

    }

    /**
     * 启用鱼眼功能
     *
     * @param winIndex 窗口序号
     */
    public boolean enableFishEye(int winIndex) {
        // Returns false before init; otherwise electronic zoom is turned off first and the play
        // window's fish-eye result is passed back.
        if (null == mPlayWindow)
            return false;

        else {
            mPlayWindow.disableEZoom(winIndex);
            return mPlayWindow.enableFishEye(winIndex);
        }
    }

    /**
     * 结束鱼眼操作
     *
     * @param winIndex 窗口序号
     */
    public boolean endFisEye(int winIndex) {
        // Returns false before init, otherwise the play window's result.
        if (null != mPlayWindow) {
            return mPlayWindow.endFisEye(winIndex);
        }
        return false;
    }

    /**
     * 快放
     *
     * @param windowIndex 窗口号
     */
    public int fastPlay(int windowIndex) {
        return 0;
    }

    /**
     * Each fishEye* method here returns false before init and otherwise passes the play window's
     * result back, handing over its coordinate arguments and int arrays unchanged; none of them
     * checks for a map entry.
     */
    public boolean fishEyeCheckPointPosition(int winIndex, int centerX,
                                             int centerY, int radius) {
        if (mPlayWindow == null)
            return false;

        return mPlayWindow.fishEyeCheckPointPosition(winIndex, centerX,
                centerY, radius);
    }

    public boolean fishEyeDragPic(int winIndex, int dragStartPointX,
                                  int dragStartPointY, int dragEndPointX, int dragEndPointY,
                                  int[][] ptzCoordinates) {
        if (mPlayWindow == null)
            return false;

        return mPlayWindow.fishEyeDragPic(winIndex, dragStartPointX,
                dragStartPointY, dragEndPointX, dragEndPointY, ptzCoordinates);
    }

    public boolean fishEyeExtend(int winIndex, int centerX, int centerY,
                                 int radius, int[][] ptzCoordinates) {
        if (mPlayWindow == null)
            return false;

        return mPlayWindow.fishEyeExtend(winIndex, centerX, centerY, radius,
                ptzCoordinates);
    }

    /**
     * The mode and the two arrays go to the play window unchanged; this class never reads them.
     */
    public boolean fishEyeGetOptInfo(int winIndex, int width, int height, int radius, int mode,
                                     int[][] updateRect, int[][] ptzCoordinates) {
        if (mPlayWindow == null)
            return false;

        return mPlayWindow.fishEyeGetOptInfo(winIndex, width, height,
                radius, mode, updateRect, ptzCoordinates);
    }

    public boolean fishEyeMove(int winIndex, int centerX, int centerY,
                               int radius, int[][] ptzCoordinates) {
        if (mPlayWindow == null)
            return false;

        return mPlayWindow.fishEyeMove(winIndex, centerX, centerY, radius,
                ptzCoordinates);
    }

    public boolean fishEyeRotate(int winIndex, int centerX, int centerY,
                                 int[][] ptzCoordinates) {
        if (mPlayWindow == null)
            return false;

        return mPlayWindow.fishEyeRotate(winIndex, centerX, centerY,
                ptzCoordinates);
    }

    public boolean fishEyeSetOptInfo(int winIndex, int width, int height) {
        if (mPlayWindow == null)
            return false;

        return mPlayWindow.fishEyeSetOptInfo(winIndex, width, height);
    }

    /**
     * 获取所有窗口通道信息
     *
     * @return 所有窗口通道信息
     */
    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        // The list is new on each call but holds the live records, so changing one changes this
        // manager's state; ConcurrentHashMap does not promise that the order follows window index.
        List<WindowChannelInfo> windowChannelInfos = new ArrayList<WindowChannelInfo>();
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            windowChannelInfos.add(global);
        }
        return windowChannelInfos;
    }

    /**
     * 获取正在播放的窗口
     *
     * @return 正在播放的窗口号
     */
    private List<Integer> getPlayingWindow() {
        // Collects the window index of every entry whose playing flag is set; showRanderCurPage
        // uses it when a window is maximized.
        List<Integer> rstList = new ArrayList<Integer>();
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isPlaying()) {
                rstList.add(global.getWinIndex());
            }
        }
        return rstList;
    }

    /**
     * 获取正在录像的窗口
     *
     * @return 正在录像的窗口号
     */
    private List<Integer> getRecordingWindow() {
        List<Integer> rstList = new ArrayList<Integer>();
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isRecording()) {
                rstList.add(global.getWinIndex());
            }
        }
        return rstList;
    }

    /**
     * 获取当前页码
     *
     * @return 当前页码
     */
    public int getCurrentPage() {
        return mPlayWindow.getCurrentPage();
    }

    /**
     * 获取指定窗口的播放进度
     *
     * @param winIndex 窗口编号
     * @return 播放进度
     */
    public long getCurrentProgress(int winIndex) {
        // Returns 0 for an unknown window; otherwise the value last stored by setCurrentProgress,
        // since this class computes no progress of its own.
        if (!mChnlMap.containsKey(winIndex))
            return 0;

        return mChnlMap.get(winIndex).getCurrentProgress();
    }

    /**
     * 获取窗口的自定义View
     *
     * @return 自定义的CustomBaseView
     */
    public CustomBaseView getCustomView(int winIndex) {
        if (null != mPlayWindow)
            return mPlayWindow.getCustomView(winIndex);
        return null;
    }

    /**
     * 获取开启云台窗口号
     *
     * @return 窗口号
     */
    public int getOpenPTZIndex() {
        // Returns the first entry found with PTZ open, or -1 when none is. setEnablePtz does not
        // turn PTZ off on other windows, so with several open the result depends on iteration
        // order.
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isOpenPtz()) {
                return global.getWinIndex();
            }
        }
        return -1;
    }

    /**
     * 每页的窗口数量（注意：此方法请以播放管理器中的实际设置为参考）
     *
     * @return 每页的窗口数量
     */
    public int getPageCellNumber() {
        return mPlayWindow.getPageCellNumber();
    }

    /**
     * 页码数（注意：此方法请以播放管理器中的实际设置为参考）
     *
     * @return 页码数
     */
    public int getPageCount() {
        return mPlayWindow.getPageCount();
    }

    /**
     * Returns false before init; the two arrays are handed to the play window unchanged and its
     * result is returned.
     */
    public boolean getPlayAndLoginHandle(int windowIndex, long[] nPlayHandle,
                                         long[] nLoginHandle) {
        if (null == mPlayWindow)
            return false;

        return mPlayWindow.getPlayAndLoginHandle(windowIndex, nPlayHandle,
                nLoginHandle);
    }

    /**
     * 获取当前播放速度
     *
     * @param windowIndex 播放窗口号
     * @return 返回当前速度
     */
    public float getPlaySpeed(int windowIndex) {
        // -1 marks an unknown or non-playing window, so callers can tell it apart from a real
        // speed.
        if (!mChnlMap.containsKey(windowIndex)
                || !mChnlMap.get(windowIndex).isPlaying())
            return -1;

        else
            return mPlayWindow.getPlaySpeed(windowIndex);
    }

    /**
     * 播放器状态
     *
     * @param winIndex 窗口号
     */
    public int getPlayerStatus(int winIndex) {
        // -1 before init; otherwise the play window's status code.
        if (null != mPlayWindow)
            return mPlayWindow.getPlayerStatus(winIndex);

        return -1;
    }

    /**
     * 获取指定窗口的鱼眼或者球机位置图（当前固定返回null）
     *
     * @param windowIndex 播放窗口号
     * @return null
     */
    public SurfaceView getPositionView(int windowIndex) {
        return null;
    }

    /**
     * 收流大小
     *
     * @param windowIndex 窗口号
     */
    public long getReceiveData(int windowIndex) {
        return 0;
    }

    /**
     * 获取视频缩放比例
     *
     * @param windowIndex 窗口序号
     */
    public float getScale(int windowIndex) {
        // 1, meaning no scaling, is returned before init.
        if (null != mPlayWindow)
            return mPlayWindow.getScale(windowIndex);
        else
            return 1;
    }

    /**
     * 获取当前选择窗口号
     *
     * @return 当前选择窗口号
     */
    public int getSelectedWindowIndex() {
        return mPlayWindow.getSelectedWindowIndex();
    }

    /**
     * 获取当前分屏模式
     *
     * @return 当前分屏数
     */
    public int getSpliteMode() {
        return mPlayWindow.getSplitNumber();
    }

    /**
     * 获取播放指定窗口的播放码流类型
     *
     * @param winIndex 窗口编号
     * @return 播放码流类型
     */
    public int getStreamType(int winIndex) {
        // Main stream is the default. A DPS camera uses its real-play info when that is present
        // and main otherwise; Express and CloudBase cameras report their own stream type; any
        // other Camera type or an unknown window gives main.
        int streamType = StreamType.eMain.getValue();
        if (mChnlMap.containsKey(winIndex)) {
            Camera cameraParam = mChnlMap.get(winIndex).getCameraParam();
            if (cameraParam instanceof DPSRTCamera) {
                streamType = ((DPSRTCamera) cameraParam).getCameraParam()
                        .getRealInfo() != null ? ((DPSRTCamera) cameraParam)
                        .getCameraParam().getRealInfo().getStreamType()
                        : StreamType.eMain.getValue();
            } else if (cameraParam instanceof ExpressRTCamera) {

                streamType = ((ExpressRTCamera) cameraParam).getCameraParam()
                        .getStreamType();
            } else if (cameraParam instanceof CloudBaseRTCamera) {
                streamType = ((CloudBaseRTCamera) cameraParam).getCameraParam()
                        .getStreamType();
            }

        }
        return streamType;
    }

    /**
     * 获取正在对讲的窗口号
     *
     * @return 正在对讲的窗口号
     */
    public int getTalkingIndex() {
        // Returns the first window flagged as talking or -1. That flag is set in talkSuccess, so a
        // talk that has been started but not yet confirmed is not found here.
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isTalking()) {
                return global.getWinIndex();
            }
        }
        return -1;
    }

    /**
     * 获取指定窗口的窗口号
     *
     * @param position 窗口位置
     * @return 指定窗口号
     */
    public int getWinIndexByPosition(int position) {
        return mPlayWindow.getWinIndex(position);
    }

    /**
     * 根据窗口序号得到窗口连接信息
     *
     * @param windowIndex 窗口序号
     * @return 窗口连接信息
     */
    public WindowChannelInfo getWindowChannelInfo(int windowIndex) {
        // null for an unknown window; otherwise the live record, so changes made through it affect
        // this manager.
        if (!mChnlMap.containsKey(windowIndex))
            return null;
        return mChnlMap.get(windowIndex);
    }

    /**
     * 是否有打开视频音频
     *
     * @return 是否有打开视频音频的窗口
     */
    public boolean hasOpenAudio() {
        // Scans every entry and returns true at the first window with audio open; an empty map
        // gives false. hasRecording and hasTalking below work the same way.
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isOpenAudio()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有正在录像
     *
     * @return 是否有窗口在录像
     */
    public boolean hasRecording() {
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isRecording()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有正在对讲
     *
     * @return 是否有窗口在对讲
     */
    public boolean hasTalking() {
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isTalking()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 主动隐藏自定义的View
     *
     * @param winIndex 窗口号
     */
    public void hideCutomView(int winIndex) {
        if (null != mPlayWindow)
            mPlayWindow.hideCutomView(winIndex);
    }

    /**
     * 窗口的初始化方法，在播放窗口显示后执行
     *
     * @param context    上下文类
     * @param lineNum    窗口行数
     * @param columnNum  窗口列数
     * @param playWindow 播放窗口
     */
    public void init(Context context, int lineNum, int columnNum,
                     PlayWindow playWindow) {
        // The play window is stored before init is called on it. The toolbar height is set to 0
        // while isToolbarShow stays false, and the listener built with this manager is registered
        // so window events come back here.
        helper = new PlayManagerHelper(context);
        mPlayWindow = playWindow;
        mPlayWindow.init(lineNum, columnNum, 0);
        mPlayWindow.setToolbarHeight(0);
        mPlayWindowListener = new PlayWindowListener(PlayManager.this);
        mPlayWindow.setWindowListener(mPlayWindowListener);
    }

    /**
     * 窗口的初始化方法，在播放窗口显示后执行
     *
     * @param context    上下文类
     * @param playWindow 播放窗口
     */
    public void init(Context context, PlayWindow playWindow) {
        // Sets up a single-cell grid of one row and one column.
        init(context, 1, 1, playWindow);
    }


    /**
     * 所有窗口是否都不再播放
     *
     * @return 全部窗口是否不再播放
     */
    public boolean isAllNotPlaying() {
        // True when no entry is playing, which includes an empty map.
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isPlaying()) {
                return false;
            }
        }
        return true;
    }

    /**
     * This and the is* getters below return false for a window with no entry; otherwise they read
     * the stored flag, which this class keeps up to date as it starts and stops activity.
     */
    public boolean isNeedOpenAudio(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isNeedOpenAudio();
    }

    /**
     * 指定窗口是否打开视频音频
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 指定窗口是否打开视频音频
     */
    public boolean isOpenAudio(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isOpenAudio();
    }

    /**
     * 指定窗口是否启用鱼眼功能
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 指定窗口是否启用鱼眼功能
     */
    public boolean isOpenFishEye(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isOpenFishEye();
    }

    /**
     * 指定窗口是否启用PTZ
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 指定窗口是否启用PTZ
     */
    public boolean isOpenPtz(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isOpenPtz();
    }

    /**
     * 指定窗口是否打开鱼眼或球机的位置指示图
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 指定窗口是否打开鱼眼或球机的位置指示图
     */
    public boolean isOpenSitPosition(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isOpenSitPosition();
    }

    /**
     * 当前期望播放的窗口播放状态
     *
     * @param winIndex 播放窗口指定的窗口号
     * @param optName  操作名称
     * @return 当前期望播放的窗口播放状态
     */
    public boolean isOptHandleOK(int winIndex, String optName) {
        if (null == mPlayWindow)
            return false;
        return mPlayWindow.isOptHandleOK(winIndex, optName);
    }

    /**
     * 当前对讲应答的操作句柄是否可用
     *
     * @param winIndex 播放窗口指定的窗口号
     * @param optName  操作名称
     * @return 当前对讲应答的操作句柄是否可用
     */
    public boolean isOptHandleOKFromTalk(int winIndex, String optName) {
        // Checks only that the window has an entry and that a talker exists; the handle check runs
        // on the shared talker, whichever window started it.
        if (!mChnlMap.containsKey(winIndex) || mAudioTalker == null)
            return false;

        return mAudioTalker.isOptHandleOK(optName);
    }

    /**
     * 指定窗口是否正在暂停播放
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 指定窗口是否正在暂停播放
     */
    public boolean isPause(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isPause();
    }

    /**
     * 指定窗口是否播放完成
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 指定窗口是否播放完成
     */
    public boolean isPlayed(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isPlayed();
    }

    /**
     * 指定窗口是否正在播放
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 指定窗口是否正在播放
     */
    public boolean isPlaying(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isPlaying();
    }

    /**
     * 指定窗口是否正在录像
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 指定窗口是否正在录像
     */
    public boolean isRecording(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isRecording();
    }

    /**
     * getter方法： 指定窗口是否恢复播放标志
     *
     * @param winIndex
     */
    public boolean isResumeFlag(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isResumeFlag();
    }

    /**
     * 指定窗口是否正在对讲
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 指定窗口是否正在对讲
     */
    public boolean isTalking(int winIndex) {
        if (!mChnlMap.containsKey(winIndex))
            return false;
        else
            return mChnlMap.get(winIndex).isTalking();
    }

    /**
     * 当前是否是最大化窗口<br>
     *
     * @return 当前是否是最大化窗口
     */
    public boolean isWindowMax() {
        return mPlayWindow.isWindowMaximized();
    }

    /**
     * 最大化窗口
     *
     * @param windowIndex 播放窗口指定的窗口号
     */
    public void maximizeWindow(int windowIndex) {
        mPlayWindow.maximizeWindow(windowIndex);
    }

    /**
     * 用户自定义点击<br>
     *
     * @param position 窗口位置
     */
    public void onWindowUserClick(int position) {
        mPlayWindow.onWindowUserClick(position);
    }

    /**
     * 开启音频播放
     *
     * @param winIndex 播放窗口指定的窗口号
     * @return 0:成功 ，1:失败
     */
    public int openAudio(int winIndex) {
        // Returns 1 before init.
        if (null == mPlayWindow)
            return 1;
        else {
            // Closes audio on every other window that has it open and stops any talk, so at most
            // the target window's audio plays afterwards; if the target already has audio open it
            // is left as it is.
            for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
                WindowChannelInfo global = entry.getValue();
                if (global.isOpenAudio()) {
                    if (global.getWinIndex() != winIndex)
                        closeAudio(global.getWinIndex());
                }
                if (global.isTalking()) {
                    // stopTalk releases the shared talker; the talking flag is cleared only when
                    // the entry still exists and stopTalk returns 0.
                    int stopCode = stopTalk(global.getWinIndex());
                    if (mChnlMap.containsKey(global.getWinIndex())
                            && stopCode == 0) {
                        mChnlMap.get(global.getWinIndex()).setTalking(false);

                        /**
                         * 如果开启了工具条，则去掉未关闭的对讲动画
                         */
                        if (isToolbarShow)
                            mPlayWindow.stopToolbarBtnFlash(winIndex,
                                    toolBarTalkIndex, FlashMode.Normal);
                    }
                }
            }

            // On success the flags, flash and notice apply only when the window has an entry; a
            // window without one still returns 0 if the play window reports success.
            if (mPlayWindow.playAudio(winIndex) == 0) {
                if (mChnlMap.containsKey(winIndex)) {
                    mChnlMap.get(winIndex).setOpenAudio(true);
                    /**
                     * 打开音频后闪烁图标
                     */
                    if (isToolbarShow) {
                        mPlayWindow.startToolbarBtnFlash(winIndex,
                                toolBarAudioIndex, FlashMode.Normal);
                    }
                    if (mIUserNoteListener != null) {
                        mIUserNoteListener.onSoundOpen(winIndex);
                    }

                }
                return 0;

            } else
                return 1;
        }
    }

    /**
     * 暂停播放<br>
     *
     * @param winIndex 窗口号，大于等于0<br>
     * @return 0:成功 ，1:失败
     */
    public int pause(int winIndex) {
        // Allowed only when the window is playing and not yet paused, so a second pause returns 1.
        if (mChnlMap.containsKey(winIndex)
                && mChnlMap.get(winIndex).isPlaying()
                && !mChnlMap.get(winIndex).isPause()) {

            // Recording stops before the pause and resume does not restart it.
            if (mChnlMap.get(winIndex).isRecording()) {
                stopRecord(winIndex);
            }
            mPlayWindow.pause(winIndex);
            mChnlMap.get(winIndex).setPause(true);
            return 0;
        } else
            return 1;
    }

    /**
     * 播放视频<br>
     *
     * @param winIndex 窗口号，大于等于0<br>
     * @return 0
     */
    public int play(int winIndex) {
        // Starts playback asynchronously and sets the flags at once, before the stream actually
        // plays; 0 comes back whatever the outcome. Clearing closeByUser lets later page changes
        // show this window again.
        mPlayWindow.playAsync(winIndex);
        if (mChnlMap.containsKey(winIndex))
            mChnlMap.get(winIndex).setPlaying(true);
        if (mChnlMap.containsKey(winIndex))
            mChnlMap.get(winIndex).setPause(false);
        if (mChnlMap.containsKey(winIndex))
            mChnlMap.get(winIndex).setCloseByUser(false);
        return 0;
    }

    public void playContinuousFrame(int winIndex) {
        if (null != mPlayWindow)
            mPlayWindow.playContinuousFrame(winIndex);
    }

    /**
     * 播放当前页<br>
     * <p>注：多窗口模式下使用</p>
     */
    public void playCurPage() {
        // For example, page 1 with 4 cells per page covers grid positions 4 to 7.
        int curPage = mPlayWindow.getCurrentPage();
        int splitCount = mPlayWindow.getPageCellNumber();
        int startSequence = curPage * splitCount;
        int endSequence = (curPage + 1) * splitCount;
        for (int i = startSequence; i < endSequence; i++) {
            int winIndex = mPlayWindow.getWinIndex(i);
            // Positions with no entry are skipped, and windows already playing are not restarted.
            if (!mChnlMap.containsKey(winIndex))
                continue;
            if (!mChnlMap.get(winIndex).isPlaying()) {
                play(winIndex);
            }
        }
        // getWinPosition turns each window index back into a grid position; any entry outside the
        // current page range is stopped asynchronously, so only the current page keeps streaming.
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            int winIndex = global.getWinIndex();
            int gloablwinIndex = mPlayWindow.getWinPosition(winIndex);
            if (gloablwinIndex >= startSequence && gloablwinIndex < endSequence) {
                continue;
            } else {
                stopAsync(winIndex);
            }

        }

    }

    public void playNextFrame(int winIndex) {
        if (null != mPlayWindow)
            mPlayWindow.playNextFrame(winIndex);
    }

    /**
     * 释放自定义的View
     *
     * @param winIndex 窗口号
     */
    public void releaseCutomView(int winIndex) {
        if (null != mPlayWindow)
            mPlayWindow.releaseCutomView(winIndex);
    }

    /**
     * 移除所有播放
     *
     * @return 0:成功
     */
    public int removeAll(boolean isAsync) {
        // Stops everything first so talk, recording and audio end before the cameras and entries
        // are dropped. The listener is then reset and stopAll's code is returned.
        int result = stopAll(isAsync);

        mPlayWindow.clearCameras();
        mChnlMap.clear();
        if (mPlayWindowListener != null)
            mPlayWindowListener.reSetAllState();
        return result;
    }

    // 移除播放并停止
    public int removeStop(int windowIndex) {
        // Returns 1 for an unknown window. The entry and camera are removed only when stop returns
        // 0; otherwise both stay and stop's code is returned.
        if (mChnlMap.containsKey(windowIndex)) {
            int result = stop(windowIndex);
            if (result == 0) {
                mChnlMap.remove(windowIndex);
                mPlayWindow.removeCamera(windowIndex);
                if (mPlayWindowListener != null)
                    mPlayWindowListener.reSetState(windowIndex);
            }
            return result;
        } else
            return 1;
    }

    /**
     * 恢复播放<br>
     *
     * @param winIndex 窗口号，大于等于0<br>
     * @return 0:成功 ，1:失败
     */
    public int resume(int winIndex) {

        // Allowed only for a window that is both playing and paused; anything else returns 1.
        if (mChnlMap.containsKey(winIndex)
                && mChnlMap.get(winIndex).isPlaying()
                && mChnlMap.get(winIndex).isPause()) {
            mPlayWindow.resume(winIndex);
            mChnlMap.get(winIndex).setPause(false);
            return 0;
        } else
            return 1;
    }

    /**
     * 恢复窗口播放<br>
     *
     * @param windowIndex 播放窗口指定的窗口号，大于等于0<br>
     */
    public void resumeWindow(int windowIndex) {
        mPlayWindow.resumeWindow(windowIndex);
    }

    /**
     * 跳转至播放时间点开始播放<br>
     *
     * @param winIndex    播放窗口指定的窗口号，大于等于0<br>
     * @param seekTimeSec 快进到的时间点<br>
     * @return 0:成功
     */
    public int seekByTime(int winIndex, long seekTimeSec) {
        // The seconds value is wrapped in a Time and the seek runs asynchronously, only for a
        // playing window; 0 comes back either way.
        if (mChnlMap.containsKey(winIndex)
                && mChnlMap.get(winIndex).isPlaying()) {
            Time time = new Time(seekTimeSec);
            mPlayWindow.seekAsync(winIndex, time);
        }

        return 0;
    }

    /**
     * 当使用工具栏时，切换所有窗口工具栏的显示与隐藏
     *
     * @param visible
     */
    public void setAllCellTollbarVisible(int visible) {
        // Does nothing until setToolbarHeight has turned the toolbar on.
        if (isToolbarShow)
            mPlayWindow.setAllCellTollbarVisible(visible);
    }

    /**
     * 调用者可以在调用PlayManager的init()方法之后，自行设置窗口的边框颜色
     *
     * @param winBorderColor 该值用Color.argb(int alpha, int r, int g, int b)方法获得。
     */
    public void setCellWindowBorder(int winBorderColor) {
        // Same call as setCellWindowBorderColor; no null check, so init must have run.
        mPlayWindow.setCellWindowBorderColor(winBorderColor);
    }

    /**
     * 调用者可以在调用PlayManager的init()方法之后，自行设置窗口的边框颜色
     *
     * @param borderColor 该值用Color.argb(int alpha, int r, int g, int b)方法获得。
     */
    public void setCellWindowBorderColor(int borderColor) {
        mPlayWindow.setCellWindowBorderColor(borderColor);
    }

    /**
     * 设置是否开启用户自行设置的显示和隐藏自定义View的方法
     *
     * @param openCloseUserFunction 是否开启用户自行设置的显示和隐藏自定义View的方法
     */
    public void setCloseUserFunction(boolean openCloseUserFunction) {
        // The flag is stored only once a play window exists; stop, stopAsync and stopAll later
        // copy it into each stopped window's closeByUser.
        if (null != mPlayWindow) {
            mOpenCloseUserFunction=openCloseUserFunction;
            mPlayWindow.setCloseUserFunction(mOpenCloseUserFunction);
        }
    }

    /**
     * 设置几何校正所需的相关参数
     *
     * @param windowIndex   指定的窗口编号
     * @param coordinate    用以设置几何校正所需的相关参数
     */
    public void setCoordinateData(int windowIndex, WinCoordinateInfo coordinate) {
        // Forwarded unchanged to the play window after init; no entry is needed for the window
        // index.
        if (null != mPlayWindow)
            mPlayWindow.setCoordinateData(windowIndex, coordinate);
    }

    /**
     * 设置指定窗口的播放进度
     *
     * @param winIndex 窗口编号
     * @param progress 播放进度
     */
    public void setCurrentProgress(int winIndex, long progress) {
        if (mChnlMap.containsKey(winIndex))
            mChnlMap.get(winIndex).setCurrentProgress(progress);
    }

    /**
     * 设置窗口的自定义View
     *
     * @param winIndex       窗口号
     * @param cutomWindow    自定义View
     * @param windowLocation 自定义View的位置
     */
    public void setCustomView(int winIndex, CustomBaseView cutomWindow,
                              int... windowLocation) {
        if (null != mPlayWindow)
            mPlayWindow.setCustomView(winIndex, cutomWindow, windowLocation);
    }

    /**
     * 设置窗口播放时采用的解码策略
     *
     * @param windowIndex   窗口序号
     * @param decodeMode    解码模式
     */
    public void setDecodeEngine(int windowIndex,int decodeMode) {
        if (null != mPlayWindow)
            mPlayWindow.setDecodeEngine(windowIndex, decodeMode);
    }

    /**
     * 电子放大功能
     *
     * @param winIndex    操作窗口号
     * @param bEnableEZoom 电子放大开启状态标志位
     * @return 0:成功 ，1:失败
     */
    public int setEnableElectronZoom(int winIndex, boolean bEnableEZoom) {
        // Returns 1 before init or for an unknown window.
        if (null == mPlayWindow || !mChnlMap.containsKey(winIndex))
            return 1;
        if (bEnableEZoom) {
            // Zoom and PTZ exclude each other here: turning zoom on turns PTZ off and clears its
            // flag, while turning zoom off leaves PTZ as it is.
            mPlayWindow.enableEZoom(winIndex);
            mPlayWindow.disablePTZ(winIndex);
            mChnlMap.get(winIndex).setOpenPtz(false);
        } else {
            mPlayWindow.disableEZoom(winIndex);
        }
        return 0;
    }

    /**
     * 设置云台控制状态
     *
     * @param winIndex 窗口号
     * @param bEnable  云台控制状态
     * @return 0:成功 ，1:失败
     */
    public int setEnablePtz(int winIndex, boolean bEnable) {
        if (null == mPlayWindow || !mChnlMap.containsKey(winIndex))
            return 1;
        else {
            // Turning PTZ on disables zoom for this window only; other windows keep their PTZ
            // state.
            if (bEnable) {
                mPlayWindow.enablePTZ(winIndex);
                mPlayWindow.disableEZoom(winIndex);
                mChnlMap.get(winIndex).setOpenPtz(true);
            } else {
                // Turning PTZ off enables zoom again and also switches the position indicator off.
                mPlayWindow.disablePTZ(winIndex);
                mPlayWindow.enableEZoom(winIndex);
                mChnlMap.get(winIndex).setOpenPtz(false);
                setEnableSitPosition(winIndex, false);
            }
            return 0;
        }

    }

    /**
     * 设置鱼眼位置指示图状态
     *
     * @param winIndex 窗口号
     * @param bEnable  开关状态标志值
     * @return 0:成功 ，1:失败
     */
    public int setEnableSitPosition(int winIndex, boolean bEnable) {
        if (null == mPlayWindow || !mChnlMap.containsKey(winIndex))
            return 1;
        else {
            // The flag is stored before the play window call, which returns nothing to check.
            mChnlMap.get(winIndex).setOpenSitPosition(bEnable);
            if (bEnable)
                mPlayWindow.enableSitPostion(winIndex);

            else
                mPlayWindow.disableSitPostion(winIndex);

            return 0;
        }

    }

    /**
     * 设置播放器的解密KEY
     *
     * @param windowIndex 窗口号
     * @param key         解密key值
     */
    public void setEncryptKey(int windowIndex, String key) {
        // Forwarded unchanged to the play window; no null check, so init must have run.
        mPlayWindow.setEncryptKey(windowIndex, key);

    }

    /**
     * 设置冻结模式状态
     *
     * @param freezeMode 冻结模式状态
     */
    public void setFreezeMode(boolean freezeMode) {
        mPlayWindow.setFreezeMode(freezeMode);
    }

    /**
     * 设置是否隐藏中间按钮
     *
     * @param hideMiddleBtn
     */
    public void setHideMiddleBtn(boolean hideMiddleBtn) {
        this.hideMiddleBtn = hideMiddleBtn;
    }

    public void setIdentity(int index) {
        if (null != mPlayWindow)
            mPlayWindow.setIdentity(index);
    }

    /**
     * 设置开启窗口是否需要开启声音
     *
     * @param winIndex  窗口号
     * @param needOpenAudio 是否需要开启窗口声音
     */
    public void setNeedOpenAudio(int winIndex, boolean needOpenAudio) {
        // This flag decides whether the selected window's audio is reopened when showRanderCurPage
        // or showSpliteWIndow shows it again.
        if (mChnlMap.containsKey(winIndex)) {
            mChnlMap.get(winIndex).setNeedOpenAudio(needOpenAudio);
        }
    }

    /**
     * 设置播放事件拦截接口实例<br>
     *
     * @param mIMediaPlayListener 播放事件拦截接口实例
     */
    public void setOnMediaPlayListener(IMediaPlayListener mIMediaPlayListener) {
        // Forwards to the listener created in init; before init the instance is dropped. The
        // operation and PTZ setters below behave the same way.
        if (mPlayWindowListener != null)
            mPlayWindowListener.setOnMediaPlayListener(mIMediaPlayListener);
    }

    /**
     * 设置操作事件实现接口实例<br>
     *
     * @param mIOperationListener 操作事件实现接口实例
     */
    public void setOnOperationListener(IOperationListener mIOperationListener) {
        if (mPlayWindowListener != null)
            mPlayWindowListener.setOnOperationListener(mIOperationListener);
    }

    /**
     * 设置云台控制事件实现接口实例<br>
     *
     * @param mIPTZListener 云台事件实现接口实例
     */
    public void setOnPTZListener(IPTZListener mIPTZListener) {
        if (mPlayWindowListener != null)
            mPlayWindowListener.setOnPTZListener(mIPTZListener);
    }

    /**
     * 设置对讲状态监听接口
     *
     * @param mITalkListener 对讲状态监听接口
     */
    public void setOnTalkListener(ITalkListener mITalkListener) {
        // Read only when startTalk builds its AudioTalkerListener, so a talk already running keeps
        // the listener it started with.
        this.mITalkListener = mITalkListener;
    }

    /**
     * 设置用户事件通知监听接口<br>
     *
     * @param mIUserNoteListener 用户事件通知监听接口
     */
    public void setOnUserNoteListener(IUserNoteListener mIUserNoteListener) {
        this.mIUserNoteListener = mIUserNoteListener;
    }

    /**
     * 设置指定窗口是否启用鱼眼功能
     *
     * @param winIndex       播放窗口指定的窗口号
     * @param mOpenFishEye 指定窗口是否启用鱼眼功能
     */
    public void setOpenFishEye(int winIndex, boolean mOpenFishEye) {
        if (mChnlMap.containsKey(winIndex)) {
            mChnlMap.get(winIndex).setOpenFishEye(mOpenFishEye);
        }
    }

    /**
     * 设置指定窗口是否正在暂停播放
     *
     * @param winIndex 播放窗口指定的窗口号
     * @param pause    指定窗口是否正在暂停播放
     */
    public void setPause(int winIndex, boolean pause) {
        if (mChnlMap.containsKey(winIndex))
            mChnlMap.get(winIndex).setPause(pause);
    }

    /**
     * 设置SDK打印信息级别
     *
     * @param index    窗口号
     * @param logLevel 打印信息级别
     */
    public void setPlaySDKLog(int index, int logLevel) {
        if (null != mPlayWindow)
            mPlayWindow.setPlaySDKLog(index, logLevel);
    }

    /**
     * 设置窗口播放速度
     *
     * @param windowIndex 播放窗口号
     * @param speed       窗口速度
     * @return 0
     */
    public float setPlaySpeed(int windowIndex, float speed) {
        // The speed is applied only to a playing window, and 0 comes back in every case.
        if (mChnlMap.containsKey(windowIndex)
                && mChnlMap.get(windowIndex).isPlaying())
            mPlayWindow.setPlaySpeed(windowIndex, speed);
        return 0;
    }

    /**
     * 设置指定窗口是否播放完成
     *
     * @param winIndex 播放窗口指定的窗口号
     * @param played   指定窗口是否播放完成
     */
    public void setPlayed(int winIndex, boolean played) {
        if (mChnlMap.containsKey(winIndex))
            mChnlMap.get(winIndex).setPlayed(played);
    }

    /**
     * 设置指定窗口是否正在播放
     *
     * @param winIndex 播放窗口指定的窗口号
     * @param playing  指定窗口是否正在播放
     */
    public void setPlaying(int winIndex, boolean playing) {
        if (mChnlMap.containsKey(winIndex))
            mChnlMap.get(winIndex).setPlaying(playing);
    }

    /**
     * 设置Play连接策略
     *
     * @param windowIndex 播放窗口号
     */
    public long setRealPlayPolicy(int windowIndex, int streamType,
                                  int linkMode, int playMode) {
        // -1 before init; otherwise the play window's result.
        if (null == mPlayWindow)
            return -1;
        else
            return mPlayWindow.setRealPlayPolicy(windowIndex, streamType,
                    linkMode, playMode);
    }

    /**
     * 设置请求超时时间
     *
     * @param timeout
     */
    public void setRequestTimeOut(int timeout) {
        // Ignored before init, since the timeout lives on the window listener.
        if (mPlayWindowListener != null)
            mPlayWindowListener.setTimeOut(timeout);
    }

    /**
     * 设置指定窗口是否恢复播放标志
     *
     * @param winIndex
     * @param resumeFlag
     */
    public void setResumeFlag(int winIndex, boolean resumeFlag) {
        // Only stored on the entry; nothing in this class reads it besides isResumeFlag.
        if (mChnlMap.containsKey(winIndex))
            mChnlMap.get(winIndex).setResumeFlag(resumeFlag);
    }

    /**
     * 设置对比度和色阶
     *
     * @param index        播放窗口号
     * @param EnhanceValue 对比度的色阶值
     */
    public void setSEnhanceMode(int index, int EnhanceValue) {
        if (null != mPlayWindow) {
            mPlayWindow.setSEnhanceMode(index, EnhanceValue);
        }
    }

    /**
     * 分屏模式
     *
     * @param splitMode   分屏模式
     * @param splitNumber 分屏数字
     */
    public void setSplitMode(int splitMode, int splitNumber) {
        // No null check, so init must have run.
        mPlayWindow.setSplitMode(splitMode, splitNumber);
    }

    public void setToolBarAudioIndex(int toolBarAudioIndex) {
        this.toolBarAudioIndex = toolBarAudioIndex;
    }

    public void setToolBarRecordIndex(int toolBarRecordIndex) {
        this.toolBarRecordIndex = toolBarRecordIndex;
    }

    public void setToolBarTalkIndex(int toolBarTalkIndex) {
        this.toolBarTalkIndex = toolBarTalkIndex;
    }

    /**
     * 工具栏上额外信息展示
     *
     * @param windowIndex      窗口序号
     * @param toolbarExtandInfo 工具栏展现信息
     */
    public void setToolbarExInfo(int windowIndex, String toolbarExtandInfo) {
        if (isToolbarShow)
            mPlayWindow.setToolbarExInfo(windowIndex, toolbarExtandInfo);
    }

    /**
     * 设置工具条的高度以及位置
     *
     * @param toobarHeight 工具条的高度以及位置
     */
    public void setToolbarHeight(int toobarHeight) {
        // The only place that sets isToolbarShow; once set it stays true, even if a later height
        // is 0.
        mPlayWindow.setToolbarHeight(toobarHeight);
        isToolbarShow = true;
    }

    public void setToolbarText(int windowIndex, String exInfo) {
        if (isToolbarShow)
            mPlayWindow.setToolbarText(windowIndex, exInfo);
    }

    /**
     * 使用工具栏时可调用该方法去设置指定窗口工具栏的显示与隐藏
     *
     * @param winIndex    窗口号
     * @param toolbarVisable 该值可取View.VISIBLE,View.INVISIBLE,View.GONE;
     */
    public void setToolbarVisible(int winIndex, int toolbarVisable) {
        if (isToolbarShow)
            mPlayWindow.setToolbarVisible(winIndex, toolbarVisable);
    }

    /**
     * 显示指定图片窗口
     *
     * @param windowIndex 窗口序号
     * @param windowImage 显示的图片对象
     */
    public void setWindowImage(int windowIndex, Bitmap windowImage) {
        mPlayWindow.setWindowImage(windowIndex, windowImage);
    }

    /**
     * 拖动窗口响应的播放交换窗口
     *
     * @param windowSwapInMoving 值为false是不响应，值为true则响应。
     */
    public void setWindowSwapInMoving(boolean windowSwapInMoving) {
        if (null != mPlayWindow)
            mPlayWindow.setWindowSwapInMoving(windowSwapInMoving);
    }

    /**
     * 显示自定义的View
     *
     * @param windowIndex 窗口序号
     */
    public void showCustomView(int windowIndex) {
        if (null != mPlayWindow)
            mPlayWindow.showCustomView(windowIndex);
    }

    /**
     * 显示等待窗口并隐藏刷新按钮
     *
     * @param windowIndex 窗口位置
     */
    public void showPlayRequest(final int windowIndex) {
        // Posting to the Handler lets callbacks on other threads change the view; the spinner is
        // shown before the refresh button is hidden.
        mHandler.post(new Runnable() {
            public void run() {
                showWaitProgress(windowIndex);
                hideRefreshBtn(windowIndex);
            }
        });

    }

    /**
     * 显示刷新按钮
     *
     * @param windowIndex 窗口位置
     * @param ptzStopType 播放状态
     */
    public void showPlayStop(final int windowIndex, PlayStatusType ptzStopType) {
        // Only a network abort or a play failure shows the refresh button; every other status does
        // nothing.
        if (ptzStopType == PlayStatusType.eNetworkaAbort
                || ptzStopType == PlayStatusType.ePlayFailed)
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showRefreshBtn(windowIndex);
                }
            });
    }

    /**
     * 显示栅格
     *
     * @param nextPage  下一页
     * @param curPage   当前页
     * @param playClear 是否清空
     */
    public void showRanderCurPage(int nextPage, int curPage, int playClear) {
        // The three playClear cases are separate checks; a page change runs both the hide block
        // and the show block.
        int pageCellNumber = mPlayWindow.getPageCellNumber();
        /**
         * 首先判断当前是否已经最大化
         */
        if (playClear == TypeChangeMax) {
            // getSelectedWindowIndex is asked again for each playing window, and every playing
            // window other than the selected one is hidden but not removed.
            List<Integer> list = getPlayingWindow();
            for (int winIndex : list) {
                if (winIndex != getSelectedWindowIndex()) {
                    hidePlayWindow(winIndex);
                }
            }
        }

        if (playClear == TypeChangePage) {

            // For example, page 0 with 4 cells per page hides the windows at positions 0 to 3.
            int startSequence = curPage * pageCellNumber;
            int endSequence = (curPage + 1) * pageCellNumber;
            for (int i = startSequence; i < endSequence; i++) {
                int winIndex = mPlayWindow.getWinIndex(i);
                hidePlayWindow(winIndex);
            }
        }

        // Windows the user closed stay hidden; the others are shown and marked playing and not
        // paused.
        if (playClear == TypeChangePage || playClear == TypeChangeResume) {
            int startSequence = nextPage * pageCellNumber;
            int endSequence = (nextPage + 1) * pageCellNumber;
            for (int i = startSequence; i < endSequence; i++) {
                int win = mPlayWindow.getWinIndex(i);
                if (!mChnlMap.containsKey(win)) {
                    continue;
                } else {
                    if (mChnlMap.get(win).isCloseByUser()) {
                        mPlayWindow.hidePlayRander(win);
                    } else {
                        mPlayWindow.showPlayRander(win);
                        mChnlMap.get(win).setPlaying(true);
                        mChnlMap.get(win).setPause(false);
                        // Only the selected window gets its audio back, and only if needOpenAudio
                        // is set; openAudio also closes audio elsewhere and stops any talk.
                        if (mChnlMap.get(win).isNeedOpenAudio()
                                && getSelectedWindowIndex() == win) {
                            // The flag follows the result of openAudio.
                            mChnlMap.get(win).setOpenAudio(openAudio(win) == 0);
                            /**
                             * 打开音频后闪烁图标
                             */
                            if (isToolbarShow) {

                                // Runs inside the isToolbarShow check, after openAudio has
                                // returned.
                                mPlayWindow.startToolbarBtnFlash(win,
                                        toolBarAudioIndex, FlashMode.Normal);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 分屏变化后显示窗口画面
     *
     * @param cellNumber     当前每页窗口数
     * @param page           当前页
     * @param lastCellNumber 之前每页窗口数
     * @param lastPage       之前页
     */
    public void showSpliteWIndow(int cellNumber, int page, int lastCellNumber,
                                 int lastPage) {
        /**
         * 每页窗口数不小于之前时直接显示当前页的画面，否则逐个处理之前页的窗口
         */
        if (cellNumber >= lastCellNumber) {
            // When the cell count grows or stays the same, for example 1 to 4, only the new page's
            // positions are visited; page 0 with 4 cells covers positions 0 to 3.
            int startSeq = cellNumber * page;
            int endSeq = cellNumber * (page + 1);
            for (int i = startSeq; i < endSeq; i++) {
                int win = mPlayWindow.getWinIndex(i);
                if (!mChnlMap.containsKey(win)) {
                    continue;
                } else {
                    if (mChnlMap.get(win).isCloseByUser()) {
                        mPlayWindow.hidePlayRander(win);
                    } else {
                        mPlayWindow.showPlayRander(win);
                        mChnlMap.get(win).setPlaying(true);
                        mChnlMap.get(win).setPause(false);
                        // Audio is reopened only for the selected window, and only when
                        // needOpenAudio is set.
                        if (mChnlMap.get(win).isNeedOpenAudio()
                                && getSelectedWindowIndex() == win) {
                            openAudio(win);
                            mChnlMap.get(win).setOpenAudio(true);
                            /**
                             * 打开音频后闪烁图标
                             */
                            if (isToolbarShow)
                                mPlayWindow.startToolbarBtnFlash(win,
                                        toolBarAudioIndex, FlashMode.Normal);
                        }
                    }
                }
            }
        }

        else {
            // 之前页的窗口范围
            int lastEnd = lastCellNumber * (lastPage + 1);

            // 当前页的窗口范围
            int startSend = cellNumber * page;
            int endSend = cellNumber * (page + 1);
            // When the cell count shrinks, the old page's positions are walked. For example, old 4
            // cells on page 0 gives 0 to 3; new 1 cell on page 2 keeps position 2 shown and hides
            // 0, 1 and 3 through hidePlayWindow.
            for (int i = lastCellNumber * lastPage; i < lastEnd; i++) {
                int win = mPlayWindow.getWinIndex(i);
                // The range test uses the grid position i, not the window index.
                if (i >= startSend && i < endSend) {
                    if (!mChnlMap.containsKey(win)) {
                        continue;
                    } else {
                        if (mChnlMap.get(win).isCloseByUser()) {
                            mPlayWindow.hidePlayRander(win);
                        } else {
                            mPlayWindow.showPlayRander(win);
                            mChnlMap.get(win).setPlaying(true);
                            mChnlMap.get(win).setPause(false);
                            if (mChnlMap.get(win).isNeedOpenAudio()
                                    && getSelectedWindowIndex() == win) {
                                openAudio(win);
                                mChnlMap.get(win).setOpenAudio(true);

                                /**
                                 * 打开音频后闪烁图标
                                 */
                                if (isToolbarShow)
                                    mPlayWindow.startToolbarBtnFlash(win,
                                            toolBarAudioIndex, FlashMode.Normal);
                            }
                        }
                    }
                } else {
                    hidePlayWindow(win);
                }
            }
        }
    }

    public void showStreamPlayed(final int windowIndex) {
        // Posted to the Handler so the spinner is hidden on that thread once the stream shows.
        mHandler.post(new Runnable() {
            public void run() {
                hideWaitProgress(windowIndex);
            }
        });
    }

    /**
     * 慢放
     *
     * @param windowIndex 窗口号
     */
    public int slowPlay(int windowIndex) {
        return 0;
    }

    /**
     * 手动抓拍 <br>
     *
     * @param winIndex  窗口号，大于等于0<br>
     * @param filePath  抓拍时候文件路径<br>
     * @param isSoundOn 是否开启快拍音效
     * @return 抓拍结果
     */
    public int snapShot(int winIndex, String filePath, boolean isSoundOn) {
        // Starts at 1, so no play window or an unknown window returns 1. The sound plays only when
        // the play window returns 0 and isSoundOn is set, and it uses the helper from init.
        int coder = 1;
        if (null != mPlayWindow) {
            if (mChnlMap.containsKey(winIndex)) {
                coder = mPlayWindow.snapShot(winIndex, filePath);
            }
            if (coder == 0) {
                if (isSoundOn)
                    helper.playMusicSound();
            }
        }
        return coder;
    }

    /**
     * false before init; otherwise the play window's result for this touch point.
     */
    public boolean startFishEye(int winIndex, float mX, float mY) {
        if (null == mPlayWindow)
            return false;

        else
            return mPlayWindow.startFishEye(winIndex, mX, mY);
    }

    /**
     * 启动指定窗口的录像<br>
     *
     * @param windowIndex      窗口号，大于等于0<br>
     * @param recordFilesSaved 包含录像文件的路径和录像文件的FileName的数组（保存录像相关的截图(1)、视频文件(0)）
     * @param recordStreamType 录像时流的存储格式
     * @return 0:成功 ，1:失败
     */
    public int startRecord(int windowIndex, String[] recordFilesSaved,
                           int recordStreamType) {
        // recordFilesSaved needs at least two elements: index 1 is the snapshot path and index 0
        // the video path.
        int result = 1;
        if (null != mPlayWindow) {
            // The snapshot is taken silently before recording starts, and its result is not
            // checked.
            snapShot(windowIndex, recordFilesSaved[1], false);

            // result stays 1 for an unknown window, so the map lookup below only runs for a window
            // with an entry.
            if (mChnlMap.containsKey(windowIndex))
                result = mPlayWindow.startRecord(windowIndex,
                        recordFilesSaved[0], recordStreamType);
            // Recording flag, flash and notice change only when the play window reports 0.
            if (result == 0) {
                mChnlMap.get(windowIndex).setRecording(true);
            /**
             * 开始录像后闪烁图标
             */
            if (isToolbarShow)
                mPlayWindow.startToolbarBtnFlash(windowIndex,
                        toolBarRecordIndex, FlashMode.Shining);
            if (mIUserNoteListener != null)
                mIUserNoteListener.onRecordStart(windowIndex);
            }
        }
        return result;
    }

    /**
     * 开始对讲<br>
     *
     * @param winIndex  窗口号，大于等于0
     * @param audioBaseTalk 对讲链接信息
     * @return 0:成功 ，1:失败
     */
    public int startTalk(int winIndex, AudioBaseTalk audioBaseTalk) {
        // Stops any window that is flagged as talking; each stopTalk call releases the shared
        // talker.
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isTalking()) {
                stopTalk(global.getWinIndex());
            }
        }
        /**
         * 在开始对讲前关闭所有窗口的音频
         */
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            // Closes every open audio so talk and playback sound do not overlap.
            WindowChannelInfo global = entry.getValue();
            if (global.isOpenAudio()) {
                closeAudio(global.getWinIndex());
                global.setOpenAudio(false);
                /**
                 * 关闭音频后停止图标闪烁
                 */
                if (isToolbarShow)
                    mPlayWindow.stopToolbarBtnFlash(winIndex,
                            toolBarAudioIndex, FlashMode.Normal);
            }
            // needOpenAudio is cleared on every entry, so later page or split changes do not
            // reopen audio during the talk.
            global.setNeedOpenAudio(false);
        }

        // Also tears down a talker left by startTalkwithoutPlayWindow or by a talk whose window
        // had no talking flag.
        releaseAudioTalker();
        mAudioTalker = new AudioTalker(audioBaseTalk);
        // The talking flag, flash and start notice are not set here; talkSuccess sets them once
        // sampling starts.
        mAudioTalker.setListener(new AudioTalkerListener(winIndex, mITalkListener,PlayManager.this));
        int startCode = mAudioTalker.startTalk();
        // On a failed start, stopTalk for this window releases the new talker and 1 is returned.
        if (startCode == 0) {
            return 0;
        } else {
            stopTalk(winIndex);
            return 1;
        }

    }

    /**
     * 开始对讲（纯音频对讲，不与窗口进行绑定）
     *
     * @param audioBaseTalk 对讲链接信息
     * @param talklistener 对讲监听
     * @return 0:成功 ，1:失败
     */
    public int startTalkwithoutPlayWindow(
            AudioBaseTalk audioBaseTalk, LCOpenSDK_TalkerListener talklistener) {
        // Unlike startTalk, this does not touch any window's audio or flags and uses the caller's
        // listener.
        releaseAudioTalker();
        mAudioTalker = new AudioTalker(audioBaseTalk);
        mAudioTalker.setListener(talklistener);
        int startCode = mAudioTalker.startTalk();
        if (startCode == 0) {
            // Sampling and playback start right away instead of waiting for talkSuccess;
            // onTalkStart reports window -1.
            if (mAudioTalker.startSampleAudio() == 0) {
                mAudioTalker.playSound();

                if (mIUserNoteListener != null)
                    mIUserNoteListener.onTalkStart(-1);

                return 0;
            }
        }
        // Any failure in the start or the sampling tears the talker down again.
        stopTalkwithoutPlayWindow();
        return 1;

    }

    /**
     * 停止指定窗口的录像、关音频、对讲、云台并移除监听事件<br>
     *
     * @param windowIndex 窗口号，大于等于0<br>
     * @return 0:成功
     */
    public int stop(int windowIndex) {

        // Talk, recording, audio and PTZ are shut down first, even for a window that is not
        // playing.
        stopTalk(windowIndex);
        stopRecord(windowIndex);
        closeAudio(windowIndex);
        if (mChnlMap.containsKey(windowIndex)
                && mChnlMap.get(windowIndex).isOpenPtz()) {
            setEnablePtz(windowIndex, false);
            mChnlMap.get(windowIndex).setOpenPtz(false);
        }
        // A known window that is not playing returns 0 here, so its flags and listener state stay
        // as they are.
        if (mChnlMap.containsKey(windowIndex)
                && !mChnlMap.get(windowIndex).isPlaying())
            return 0;
        int result = 0;
        // result stays 0 for an unknown window because the play window is not asked to stop it.
        if (mChnlMap.containsKey((windowIndex)))
            result = mPlayWindow.stop(windowIndex);
        // Records whether this stop should count as closed by the user, taken from
        // setCloseUserFunction.
        if (mChnlMap.containsKey(windowIndex))
            mChnlMap.get(windowIndex).setCloseByUser(mOpenCloseUserFunction);
        // The listener is reset even for an unknown window; the flag updates below need an entry.
        if (mPlayWindowListener != null)
            mPlayWindowListener.reSetState(windowIndex);
        if (mChnlMap.containsKey(windowIndex))
            mChnlMap.get(windowIndex).setPlaying(false);
        if (mChnlMap.containsKey(windowIndex))
            mChnlMap.get(windowIndex).setPlayed(false);
        if (mChnlMap.containsKey(windowIndex))
            mChnlMap.get(windowIndex).setPause(false);
        /**
         * 停止播放显示刷新按钮
         */
        showRefreshBtn(windowIndex);
        return result;
    }

    /**
     * 停止所有窗口的录像、关音频、对讲、云台并移除监听事件，不删除播放对象<br>
     *
     * @param isSyn 是否异步
     * @return 0:成功
     */
    public int stopAll(boolean isSyn) {
        // All audio is closed on the play window first; the per-entry loop then clears each
        // openAudio flag without calling closeAudio, so needOpenAudio keeps its value.
        int result = 0;
        mPlayWindow.closeAllAudio();
        for (Entry<Integer, WindowChannelInfo> entry : mChnlMap.entrySet()) {
            WindowChannelInfo global = entry.getValue();
            if (global.isTalking()) {
                // The talking flag and flash are cleared only when stopTalk returns 0.
                if (stopTalk(global.getWinIndex()) == 0) {
                    global.setTalking(false);
                    /*** 如果开启了工具条，则去除关闭对讲按钮的动画，并关闭 */
                    if (isToolbarShow) {
                        mPlayWindow.stopToolbarBtnFlash(global.getWinIndex(),
                                toolBarTalkIndex, FlashMode.Normal);
                    }
                }
            }
            if (global.isRecording()) {
                // Calls the play window directly instead of stopRecord, then clears the flag,
                // flash and notice here.
                mPlayWindow.stopRecord(global.getWinIndex());
                global.setRecording(false);
                if (isToolbarShow) {
                    mPlayWindow.stopToolbarBtnFlash(global.getWinIndex(),
                            toolBarRecordIndex, FlashMode.Shining);
                }
                if (mIUserNoteListener != null)
                    mIUserNoteListener.onRecordStop(global.getWinIndex());
            }
            if (global.isOpenPtz()) {
                setEnablePtz(global.getWinIndex(), false);
                global.setOpenPtz(false);
            }
            if (global.isPlaying()) {

                // A false argument stops with the blocking stop; true uses stopAsync.
                if (!isSyn)
                    mPlayWindow.stop(global.getWinIndex());
                else
                    mPlayWindow.stopAsync(global.getWinIndex());
                if (mChnlMap.containsKey(global.getWinIndex()))
                    mChnlMap.get(global.getWinIndex()).setCloseByUser(mOpenCloseUserFunction);
                global.setPlaying(false);
                global.setPlayed(false);
                /**
                 * 停止播放显示刷新按钮
                 */
                showRefreshBtn(global.getWinIndex());
            }
            global.setOpenAudio(false);
            /**
             * 关闭音频后停止图标闪烁
             */
            if (isToolbarShow)
                mPlayWindow.stopToolbarBtnFlash(global.getWinIndex(),
                        toolBarAudioIndex, FlashMode.Normal);
        }
        // Stays 0: no play window stop result is collected.
        return result;
    }

    /**
     * 异步停止所播放的窗口
     *
     * @param windowIndex 窗口号，大于等于0<br>
     */
    public void stopAsync(int windowIndex) {
        // Same order as stop, but uses the play window's asynchronous stop and returns nothing.
        stopTalk(windowIndex);
        stopRecord(windowIndex);
        closeAudio(windowIndex);
        if (mChnlMap.containsKey(windowIndex)
                && mChnlMap.get(windowIndex).isOpenPtz()) {
            setEnablePtz(windowIndex, false);
            mChnlMap.get(windowIndex).setOpenPtz(false);
        }
        // Returns once side activity is shut down if the known window is not playing.
        if (mChnlMap.containsKey(windowIndex)
                && !mChnlMap.get(windowIndex).isPlaying())
            return;
        if (mChnlMap.containsKey((windowIndex)))
            mPlayWindow.stopAsync(windowIndex);
        if (mChnlMap.containsKey(windowIndex))
            mChnlMap.get(windowIndex).setCloseByUser(mOpenCloseUserFunction);
        if (mPlayWindowListener != null)
            mPlayWindowListener.reSetState(windowIndex);
        if (mChnlMap.containsKey(windowIndex))
            mChnlMap.get(windowIndex).setPlaying(false);
        if (mChnlMap.containsKey(windowIndex))
            mChnlMap.get(windowIndex).setPlayed(false);
        if (mChnlMap.containsKey(windowIndex))
            mChnlMap.get(windowIndex).setPause(false);
        /**
         * 停止播放显示刷新按钮
         */
        showRefreshBtn(windowIndex);
    }

    /**
     * 停止当前窗口录像
     *
     * @param winIndex 窗口号，大于等于0<br>
     * @return 0:成功 ，1:失败
     */
    public int stopRecord(int winIndex) {
        // Returns 1 unless the window is flagged as recording; the play window's stop result is
        // not checked, so 0 follows once the call is made.
        int result = 1;
        if (null != mPlayWindow) {
            if (mChnlMap.containsKey(winIndex)
                    && mChnlMap.get(winIndex).isRecording()) {
                mPlayWindow.stopRecord(winIndex);
                result = 0;
                mChnlMap.get(winIndex).setRecording(false);
                if (isToolbarShow)
                    mPlayWindow.stopToolbarBtnFlash(winIndex,
                            toolBarRecordIndex, FlashMode.Shining);
                if (mIUserNoteListener != null)
                    mIUserNoteListener.onRecordStop(winIndex);
            }
        }
        return result;
    }

    /**
     * 停止当前窗口对讲<br>
     *
     * @param winIndex 窗口号，大于等于0<br>
     * @return 0:成功
     */
    public int stopTalk(int winIndex) {
        // An unknown window returns 0 without releasing anything.
        if (!mChnlMap.containsKey(winIndex))
            return 0;
        if (mAudioTalker != null) {
            // Releases the single shared talker whichever window started it, then clears this
            // window's flag, flash and notice; nothing changes when no talker exists.
            releaseAudioTalker();
            if (mChnlMap.containsKey(winIndex))
                mChnlMap.get(winIndex).setTalking(false);
            if (isToolbarShow)
                mPlayWindow.stopToolbarBtnFlash(winIndex, toolBarTalkIndex,
                        FlashMode.Normal);
            if (mIUserNoteListener != null) {
                mIUserNoteListener.onTalkStop(winIndex);
            }
        }
        return 0;
    }

    /**
     * Stops sampling and sound before the talk itself, then destroys the talker and sets the field
     * to null so a new one can be made.
     */
    private void releaseAudioTalker() {
        if (mAudioTalker != null) {
            mAudioTalker.stopSampleAudio();
            mAudioTalker.stopSound();
            mAudioTalker.stopTalk();
            mAudioTalker.destroy();
            mAudioTalker = null;
        }
    }

    /**
     * 停止对讲(纯音频对讲，不和窗口相绑定)
     *
     * @return 0:成功
     */
    public int stopTalkwithoutPlayWindow() {
        // Stops the talk before sampling and sound, and reports window -1; window flags are left
        // alone.
        if (null != mAudioTalker) {
            mAudioTalker.stopTalk();
            mAudioTalker.stopSampleAudio();
            mAudioTalker.stopSound();
            mAudioTalker.destroy();
            mAudioTalker = null;
            if (mIUserNoteListener != null)
                mIUserNoteListener.onTalkStop(-1);

        }
        return 0;
    }

    /**
     * 切换码流进行播放<br>
     *
     * @param winIndex      窗口号，大于等于0<br>
     * @param isTransStream 是否采用转码码流<br>
     * @param streamEnable  码流开关
     */
    public boolean switcherPlayer(int winIndex, boolean isTransStream,
                                  boolean streamEnable) {
        // false before init; otherwise the play window's result for the stream switch.
        if (null == mPlayWindow)
            return false;
        else
            return mPlayWindow.switcherPlayer(winIndex, isTransStream,
                    streamEnable);
    }

    /**
     * 对讲重新开始<br>
     *
     * @param winIndex 窗口号，大于等于0<br>
     */
    public void talkReStart(int winIndex) {
        // Restarts on the existing talker only; with no talker or an unknown window it does
        // nothing.
        if (!mChnlMap.containsKey(winIndex) || mAudioTalker == null)
            return;
        else
            mAudioTalker.startTalk();
    }

    // 对讲成功
    public boolean talkSuccess(int windowsIndex) {
        // Second stage of startTalk. Sampling starts on the shared talker, and only if it returns
        // 0 are playback, the talking flag, the flash and the notice applied; otherwise false
        // comes back and the talker stays as it is.
        if (mAudioTalker != null) {
            int result = mAudioTalker.startSampleAudio();
            if (result == 0) {
                mAudioTalker.playSound();
                if (mChnlMap.containsKey(windowsIndex))
                    mChnlMap.get(windowsIndex).setTalking(true);
                if (isToolbarShow)
                    mPlayWindow.startToolbarBtnFlash(windowsIndex,
                            toolBarTalkIndex, FlashMode.Normal);
                if (mIUserNoteListener != null) {
                    mIUserNoteListener.onTalkStart(windowsIndex);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 释放播放管理器占用的资源
     */
    public void uninit() {
        // helper is dereferenced without a check, so uninit before init throws.
        helper.uninit();
        helper = null;
        if (mPlayWindow != null) {
            // The play window is shut down and its listener cleared, so window events stop
            // reaching this manager.
            mPlayWindow.uninit();
            mPlayWindow.setWindowListener(null);
        }
        if (mAudioTalker != null) {
            mAudioTalker.destroy();
        }
        // The listener is shut down and set to null, so listener setters called afterwards have no
        // effect.
        if (mPlayWindowListener != null) {
            mPlayWindowListener.uninit();
            mPlayWindowListener = null;
        }
        mITalkListener = null;
    }

    /**
     * 解码方式开关（空实现，调用无效果）
     *
     * @param enable 是否启用
     */
    public static void enableDecode(boolean enable) {

    }
}
