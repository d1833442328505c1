/*
 * Abstract presenter that drives a multi-window video player: bindWindow builds a PlayController
 * over a PlayWindow, and every later operation goes through that controller, including window
 * selection, splitting, paging, recording, snapshots, fisheye and audio. bindWindow must run
 * before nearly every other method, because they dereference playController; the playStarter and
 * the three dispatchers it creates share that controller and the model. Many methods accept
 * PlayConstants.INVALID_INDEX to mean the controller's currently selected window. Calls share
 * several pieces of state: windowMode (fisheye or common), singleWindowMode, selectedWindow as the
 * window holding audio, the recording flag, and a timer/task pair guarded by synchronized(this)
 * for continuous snapshots. Subclasses supply startRecording, onStopWindow and releaseSelection;
 * startRecording receives result codes such as 2001 each time a record is stopped here.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.ImageSettingDispatcher;
import com.mm.android.playmodule.dipatcher.PlayDispatcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaySnapshot;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.WindowContracts;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * T is the view contract held through viewRef, and M is the data source whose continuous snapshot
 * type decides whether startSnapshot takes one picture or a timed burst.
 */
public abstract class PlayPresenter<T extends WindowContracts.WindowPresenter, M extends PlayDataSource> extends BasePresenter<T> implements WindowContracts.WindowView {
    /**
     * Handed by reference to playStarter and the dispatchers inside bindWindow, so it must be
     * assigned before bindWindow runs; a later assignment does not reach those objects.
     */
    protected M model;
    protected PlayHelper.PlayMode playMode = PlayHelper.PlayMode.preview;
    protected PlayHelper.PlayDeviceType playDeviceType = PlayHelper.PlayDeviceType.common;
    protected PlayHelper.FunctionMode functionMode = PlayHelper.FunctionMode.camera;
    /**
     * Set to fisheye by toggleFisheye and back to common by exitFisheye; exitFisheye does nothing
     * while this is common, so repeated exits are harmless.
     */
    protected PlayHelper.WindowMode windowMode = PlayHelper.WindowMode.common;
    protected PlayDispatcher operationDispatcher;
    protected WindowOperationDispatcher windowDispatcher;
    protected ImageSettingDispatcher controlDispatcher;
    protected boolean recording;
    /**
     * True from the moment startSnapshotTimer schedules a burst until the burst ends or stopTimers
     * runs; while it is true, startSnapshot ignores new requests.
     */
    private volatile boolean timerRunning = false;
    /**
     * Written by each SnapshotTask constructor with the window the burst targets.
     */
    protected int snapshotWindow = 0;
    /**
     * When true, exitFisheye leaves the layout as it is instead of calling resumeWindow, because
     * fisheye did not maximize a window in that case.
     */
    protected boolean singleWindowMode = false;
    protected PlayHelper.SpliteMode spliteMode = PlayHelper.SpliteMode.one;
    protected PlayHelper.ScreenMode screenMode = PlayHelper.ScreenMode.port;
    /**
     * Index of the window whose audio this presenter opened, or -1 when none; setSelectedWindow,
     * pauseWindow and clearAudioWindow keep it in step with the controller's audio state.
     */
    protected int selectedWindow = -1;
    protected Context context;
    protected PlayController playController;
    protected Handler handler;
    /**
     * timer and timerTask are created, cancelled and nulled only while holding the lock on this
     * presenter, which SnapshotTask.run also takes.
     */
    private Timer timer;
    private TimerTask timerTask;
    protected static long lastTick = 0;
    /**
     * Created in bindWindow; stopWindow calls its startPlay to begin a record and uses the
     * returned code.
     */
    protected com.mm.android.playmodule.presenter.PlayPresenter playStarter;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the presenter has
     * to be built on a thread that has one, normally the main thread.
     */
    public PlayPresenter(T view) {
        super(view);
        context = ProviderLocator.getAppProvider().getAppContext();
        handler = new Handler();
    }

    @Override
    public void selectWindow(int windowIndex) {
        // In preview mode, playSingle is posted through the view's postTask instead of being run
        // immediately; in other modes it runs on the calling thread. If the window has no channel
        // info, only a toast is shown.
        windowIndex = (windowIndex == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : windowIndex;
        if (!isWindowValid(windowIndex)) {
            viewRef.get().showToastRes(R.string.no_camera_play_tip, 0);
        } else {
            if (playMode == PlayHelper.PlayMode.preview) {
                final int target = windowIndex;
                viewRef.get().postTask(new Runnable() {
                    @Override
                    public void run() {
                        playController.playSingle(target);
                    }
                });
            } else {
                playController.playSingle(windowIndex);
            }
        }
    }

    @Override
    public void setSplitMode(int splitMode, int index) {//select screen number ,index :current index
        int splitValue = playController.getSplitMode();
        int startPos = splitMode * splitValue;
        int endPos = (splitMode + 1) * splitValue;
        for (int i = startPos; i < endPos; i++) {
            int curIndex = playController.getWindowIndexByPosition(i);
            if (curIndex == index) {
                continue;
            }
            BaseCustomView view = getCustomView(curIndex);
            if (view == null) {
                continue;
            }
            if (view.isRecording()) {
                playController.stopRecord(curIndex);
                view.hideRecord();
                // The record is stopped before the result is reported, so the subclass and the
                // saved-file notice see a finished record.
                startRecording(2001);
                notifySnapshotSaved((String) playController.getFlag(curIndex, "recordSnapshotPath"), true);
            }
        }
    }

    @Override
    public void bindWindow(int windowCount, int splitNumber, PlayWindow window) {
        // Order matters: initWindows must set up the controller before playStarter and the
        // dispatchers receive it, and all four share this single controller.
        playController = new PlayController(ProviderLocator.getAppProvider().getAppContext(), window);
        playController.initWindows(windowCount, splitNumber);
        playStarter = new com.mm.android.playmodule.presenter.PlayPresenter<>(viewRef, this, playController, this.model);
        operationDispatcher = new PlayDispatcher<>(viewRef, this.model, playController, playStarter, this);
        windowDispatcher = new WindowOperationDispatcher<>(viewRef, this.model, playController, playStarter, this);
        controlDispatcher = new ImageSettingDispatcher<>(viewRef, this.model, playController, playStarter, this);
    }

    private void notifySnapshotSaved(String filePath, boolean isVideo) {
        // The recording flag records whether the last saved item was a video (true) or a still
        // (false). Both isRecording and getLocalFileParam return it, so it reflects the last save
        // and not whether a record is running now.
        recording = isVideo;
        viewRef.get().updateCellWindow(playController.getCellWindow(), filePath, recording);
    }

    public void updatePlayTime(int index, long time) {
        // if the video was paused, resume it after seeking
        int playStatus = playController.getPlayerStatus(index);
        playController.seekByTime(index, time);
        if (playStatus == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            playController.resume(index);
        }
    }

    @Override
    public void applySnapshot(final int index, final PlaySnapshot snapshot) {
        // Uses the same rule as selectWindow: preview work is posted through the view, and other
        // modes run playCameraAt directly.
        if (playMode == PlayHelper.PlayMode.preview) {
            viewRef.get().postTask(new Runnable() {
                @Override
                public void run() {
                    playCameraAt(index, snapshot);
                }
            });
        } else {
            this.playCameraAt(index, snapshot);
        }
    }

    public void updatePassword(int offsetIndex, String pwd) {
        // A window matches when its device id equals the decimal text of offsetIndex, ignoring
        // case; for example, offsetIndex 12 matches device id "12". Only direct, RTSP and HTTP
        // real-time cameras receive the new password.
        String pwdIndex = String.valueOf(offsetIndex);
        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(playController.getAllWindowChannels());
        if ((windowInfoList) != null && windowInfoList.size() > 0) {
            for (WindowInfo windowInfo : windowInfoList) {
                Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
                if (camera != null && (camera instanceof DirectRTCamera || camera instanceof RTSPRTCamera||camera instanceof HttpRTCamera)) {
                    if (pwdIndex.equalsIgnoreCase(windowInfo.getDeviceId())) {
                        if (camera instanceof DirectRTCamera) {
                            ((DirectRTCamera) camera).getCameraParam().getLoginExtInfo().setPwd(pwd);
                        } else if( camera instanceof  RTSPRTCamera)  {
                            ((RTSPRTCamera) camera).getCameraParam().setPwd(pwd);
                        }else if( camera instanceof  HttpRTCamera) {
                            ((HttpRTCamera) camera).getCameraParam().setPwd(pwd);
                        }
                    }
                }
                // This runs for every window in the list, not only the matching ones, so each
                // window's camera and extended attributes are re-registered with the controller.
                playController.addCameraToWindow(windowInfo.getWindowChannelInfo().getWinIndex(), camera);
                playController.addExtendAttributes(windowInfo.getWindowInfoMap());
            }
        }
    }

    public void toggleFisheye(int index, boolean checked) {
        index = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        if (isWindowValid(index)) {
            // Local direct channels and windows whose stream is not playing are skipped silently.
            if (!PlayHelper.isLocalDirectChannel(playController.getWindowChannelInfo(index))) {
                boolean isPlay = playController.isStreamPlayed(index);
                if (isPlay) {
                    // This call acts as a toggle: if fisheye is already on, or the caller
                    // unchecked it, fisheye is exited whatever checked says.
                    if (windowMode.equals(PlayHelper.WindowMode.fisheye) || !checked) {
                        exitFisheye(index);
                        viewRef.get().showToastRes(R.string.fisheye_end, 20000);
                    } else {
                        boolean isSupport = playController.enableFishEye(index);
                        if (!isSupport) {
                            viewRef.get().showToastRes(R.string.livepreview_function_paas_not_support, 0);
                        } else {
                            playController.setIdentity(index);
                            viewRef.get().showToastRes(R.string.fisheye_start, 20000);
                            // A controller window mode other than 1 means several windows are
                            // showing, so the fisheye window is maximized and singleWindowMode is
                            // set false; exitFisheye later calls resumeWindow to restore the grid.
                            // If one window was already showing, nothing is resized.
                            if (playController.getWindowMode() != 1) {
                                singleWindowMode = false;
                                playController.maximizeWindow(index);
                            } else {
                                singleWindowMode = true;
                            }
                            windowMode = PlayHelper.WindowMode.fisheye;
                            viewRef.get().setTalkEnabled(true);
                        }
                    }
                }
            }
        }
    }

    public void setPlayDeviceType(PlayHelper.PlayDeviceType devType) {
        playDeviceType = devType;
    }

    public void setPlayMode(PlayHelper.PlayMode playMode) {
        this.playMode = playMode;
    }

    @Override
    public void setScreenMode(PlayHelper.ScreenMode mode) {
        screenMode = mode;
    }

    public void setSpliteMode(PlayHelper.SpliteMode mSpliteMode) {
        // spliteMode and singleWindowMode are taken from the controller's split before the new
        // mode is applied, so they describe the layout as it was.
        spliteMode = PlayHelper.toSpliteMode(playController.getSplitMode());
        singleWindowMode = (spliteMode == PlayHelper.SpliteMode.one);
        switch (mSpliteMode) {
            case one: {
                // Choosing one maximizes the selected window instead of setting a split of 1; the
                // other modes set 4, 9 or 16 cells directly.
                int index = playController.getSelectedWindowIndex();
                playController.maximizeWindow(index);
                break;
            }
            case four: {
                playController.setSplitMode(4);
                break;
            }
            case nine: {
                playController.setSplitMode(9);
                break;
            }
            case sixteen: {
                playController.setSplitMode(16);
                break;
            }
        }
    }

    public void setWindowMode(PlayHelper.WindowMode wMode) {
        windowMode = wMode;
    }

    /*
       if password is not empty---->encrypt
       update window info using new password
        */

    @Override
    public void updateWindowInfo(WindowInfo windowInfo, String password, boolean playImediately) {
        // Nothing happens when windowInfo is null or has no camera. Direct cameras turn encryption
        // off and clear the key when the password is empty. RTSP, HTTP and cloud cameras always
        // get encryption on and the given password as the key, even when it is empty.
        if (windowInfo != null && windowInfo.getWindowChannelInfo().cameraParam != null) {
            int index = windowInfo.getWindowChannelInfo().getWinIndex();
            Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
            if (camera instanceof DirectRTCamera) {
                if (!TextUtils.isEmpty(password)) {
                    ((DirectRTCamera) camera).getCameraParam().setEncrypt(true);
                    ((DirectRTCamera) camera).getCameraParam().setPsk(password);
                } else {
                    ((DirectRTCamera) camera).getCameraParam().setEncrypt(false);
                    ((DirectRTCamera) camera).getCameraParam().setPsk("");
                }
            } else if (camera instanceof DirectPBCamera) {
                if (!TextUtils.isEmpty(password)) {
                    ((DirectPBCamera) camera).getCameraParam().setEncrypt(true);
                    ((DirectPBCamera) camera).getCameraParam().setPsk(password);
                } else {
                    ((DirectPBCamera) camera).getCameraParam().setEncrypt(false);
                    ((DirectPBCamera) camera).getCameraParam().setPsk("");
                }
            } else if (camera instanceof RTSPPBCamera || camera instanceof RTSPRTCamera || camera instanceof CloudPBCamera || camera instanceof HttpPBCamera||camera instanceof  HttpRTCamera) {
                if  (camera instanceof    RTSPRTCamera) {
                   ((RTSPRTCamera) camera).getCameraParam().setEncrypt(true);
                   ((RTSPRTCamera) camera).getCameraParam().setPsk(password);
                } else if (camera instanceof    RTSPPBCamera) {
                    ((RTSPPBCamera) camera).getCameraParam().setEncrypt(true);
                    ((RTSPPBCamera) camera).getCameraParam().setPsk(password);
                }else if (camera instanceof  HttpPBCamera) {
                    ((HttpPBCamera) camera).getCameraParam().setEncrypt(true);
                    ((HttpPBCamera) camera).getCameraParam().setPsk(password);
                } else if  (camera instanceof   HttpRTCamera) {
                   ((HttpRTCamera ) camera).getCameraParam().setEncrypt(true);
                   ((HttpRTCamera) camera).getCameraParam().setPsk(password);
                } else {
                    ((CloudPBCamera) camera).getCameraParam().setEncrypt(true);
                    ((CloudPBCamera) camera).getCameraParam().setPsk(password);
                }
            }
            // The camera object was changed in place, but it is still added to its window again
            // together with the window's extended attributes before any replay.
            playController.addCameraToWindow(index, camera);
            playController.addExtendAttributes(windowInfo.getWindowInfoMap());
            if (playImediately) {
                playController.playSingle(index);
            }
        }
    }

    /**
     * Preview work is posted through the view; other modes play at once.
     */
    public void playCameras(final PlaySnapshot snapshot) {
        if (playMode == PlayHelper.PlayMode.preview) {
            viewRef.get().postTask(new Runnable() {
                @Override
                public void run() {
                    playCamerasNow(snapshot);
                }
            });
        } else {
            playCamerasNow(snapshot);
        }
    }

    private void playCamerasNow(PlaySnapshot snapshot) {
        // showControls first resets every window on the current page: it finishes records, stops
        // snapshot timers, exits fisheye and calls resetAll, so the new cameras start from clean
        // windows.
        showControls();
        // choose windowIndex to play video
        List<Camera> cameraList = snapshot.getCameras();
        if (cameraList != null && cameraList.size() > 0) {
            playController.addCameras(cameraList);
            if (snapshot.getWindowInfoMap() != null) {
                playController.addExtendAttributes(snapshot.getWindowInfoMap());
            }
        }
        // A single camera is played in its window; with several the windows' controls are reset
        // and the current page plays (resetAll plays the page).
        if (cameraList != null && cameraList.size() == 1) {
            int index = playController.getWindowIndexByPosition(0);
            playController.playSingle(index);
        } else {
            hideControls();
            playController.resetAll();
        }
    }

    private void playCameraAt(int selectedIndex, PlaySnapshot snapshot) {
        final int index = (selectedIndex == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : selectedIndex;
        // The target window is torn down first: its view is reset, its record finished, its stream
        // stopped, timers stopped and fisheye left. This clears old state before the new camera is
        // attached.
        removeWindow(index);
        List<Camera> cameraList = snapshot.getCameras();
        if (cameraList != null && cameraList.size() > 0) {
            // Only the first camera of the snapshot is used; playSingle is still called when the
            // list is null or empty.
            playController.addCameraToWindow(index, cameraList.get(0));
            if (snapshot.getWindowInfoMap() != null) {
                playController.addExtendAttributes(snapshot.getWindowInfoMap());
            }
        }
        playController.playSingle(index);
    }

    @Override
    public void showMessage(String toast) {
        // The scan covers only positions on the current page; for example, 4 cells on page 2 gives
        // positions 8 to 11.
        int currentPage = playController.getCurrentPage();
        int count = playController.getPageCellNumber();
        int startIndex = count * currentPage;
        int endIndex = count * (currentPage + 1);
        for (int i = startIndex; i < endIndex; i++) {
            int winIndex = playController.getWindowIndexByPosition(i);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(winIndex));
            // The toast text is compared, ignoring case, with the device id of windows that hold
            // direct real-time or direct playback cameras.
            if (windowInfo != null && (windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera || windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera)) {
                if (toast.equalsIgnoreCase(windowInfo.getDeviceId())) {
                    Device device = PlayHelper.getDeviceOfWindow(windowInfo);
                    ChannelInfo curInfo = PlayHelper.getChannelOfWindow(windowInfo);
                    // If the device or channel can no longer be found, the window shows the
                    // "channel does not exist" text. Otherwise it shows "disconnected - device -
                    // channel", and the device is deleted from the login module using the toast
                    // parsed as an integer.
                    if (device == null || curInfo == null) {
                        String deviceDisconnected = viewRef.get().getContext2().getResources().getString(R.string.push_chn_not_exist);
                        viewRef.get().setWindowText(winIndex, 1003, deviceDisconnected);
                    } else {
                        String deviceDisconnected = viewRef.get().getContext2().getResources().getString(R.string.dev_state_disconnected);
                        String chIpShow = deviceDisconnected + "-" + device.getDeviceName() + "-" + curInfo.getName();
                        viewRef.get().setWindowText(winIndex, 1003, chIpShow);
                        LoginModule.getInstance().deleteDeviceById(Integer.parseInt(toast));
                    }
                }
            }
        }
    }

    @Override
    public void setLoading(boolean b) {
        playController.setAudioState(b);
    }

    @Override
    public void removeWindow(int index) {
        // The order of teardown is view reset, finishing the record, stopping the stream, stopping
        // any snapshot timer, then leaving fisheye. The last three are shared state, so they
        // affect more than this window.
        index = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        if (getCustomView(index) != null) {
            getCustomView(index).reset();
        }
        finishRecording(index);
        playController.stopSingle(index);
        stopTimers();
        exitFisheye(index);
        viewRef.get().setPlayState(false);
    }

    public void setSingleWindowMode(boolean singleWindowMode) {
        this.singleWindowMode = singleWindowMode;
    }

    public boolean checkPaasSupport(int index, boolean showToast) {
        // Returns isCameraSupported's result unchanged and shows the not-supported toast only when
        // that result is true and showToast is set.
        boolean isSupport = isCameraSupported(index);
        if (isSupport && showToast) {
            viewRef.get().showToastRes(R.string.livepreview_function_paas_not_support, 0);
        }
        return isSupport;
    }

    // handles the result code of a record operation
    protected abstract void startRecording(int result);

    public boolean isDeviceSupported(int index) {
        // False for a window with no channel info; otherwise PlayHelper decides whether the
        // window's device counts as a cloud device.
        index = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        boolean supported;
        if (!isWindowValid(index)) {
            supported = false;
        } else {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
            supported = (PlayHelper.isCloudDeviceWindow(windowInfo, context));
        }
        return supported;
    }

    @Override
    public void stopWindow(int index) {
        index = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        int playStatus = playController.getPlayerStatus(index);
        // Nothing happens unless the stream is playing and not paused.
        if (!playController.isStreamPlayed(index) || playStatus == PlayHelper.PlayState.STATUS_PAUSE.ordinal())
            return;
        // If isRecording is false,start recording
        if (playController.isRecording(index) == false) {
            long startPlayTime = System.currentTimeMillis();
            // finishRecording reads this timestamp and ignores stop requests that arrive less than
            // one second after it.
            playController.addFlag(index, "startTime", startPlayTime);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
            boolean cloudPlayback = (playMode == PlayHelper.PlayMode.cloud_playback);
            // isCloud is the negation of cloud playback, so it is true in preview, file and every
            // other mode.
            boolean isCloud = (!cloudPlayback);
            int result = playStarter.startPlay(index, windowInfo, playDeviceType.name(), isCloud);
            // 2002: no sd card, 2003: storage full
            if (result == 2002 || result == 2003) {
                if (result == 2002) {
                    viewRef.get().showToastRes(R.string.common_msg_no_sdcard, 0);
                } else if (result == 2003) {
                    viewRef.get().showToastRes(R.string.common_msg_sdcard_full, 0);
                }
            }
            // The result is handed on even after a failure toast, but the record indicator is
            // not shown then.
            startRecording(result);
            if (result != 2002 && result != 2003 && getCustomView(index) != null) {
                getCustomView(index).showRecord();
            }
            // else to close the recording
        } else {
            // A window that is already recording is stopped instead, which makes this call a
            // start/stop toggle.
            finishRecording(index);
        }
    }

    @Override
    public void setSelectedWindow(int index) {
        int winIndex;
        if (index == PlayConstants.INVALID_INDEX) {
            winIndex = playController.getSelectedWindowIndex();
        } else {
            winIndex = index;
        }
        // close the audio of the window that had it before
        if (selectedWindow != -1 && selectedWindow != winIndex) {
            playController.closeAudio(selectedWindow);
            if (index != PlayConstants.INVALID_INDEX) {
                return;
            }
        }
        // isPlaying here checks the controller's selected window, not winIndex.
        if (winIndex == selectedWindow && !playController.isOpenAudio(winIndex)) {
            if (isPlaying()) {
                playController.openAudio(winIndex);
                selectedWindow = winIndex;
            } else {
                selectedWindow = -1;
            }
        } else if (index == PlayConstants.INVALID_INDEX) {
            if (playController.isOpenAudio(winIndex)) {
                playController.closeAudio(winIndex);
                selectedWindow = -1;
            } else {
                releaseSelection();
                if (isPlaying()) {
                    playController.openAudio(winIndex);
                    selectedWindow = winIndex;
                } else {
                    selectedWindow = -1;
                }
            }
        }
    }

    @Override
    public void release() {
        ImageAnimUtils.release();
        // This check lets release run even if bindWindow never did. Streams are stopped before the
        // controller releases its windows.
        if (playController != null) {
            playController.stopAll();
            playController.releaseAll();
        }
        if (controlDispatcher != null) {
            // controlDispatcher is nulled after release so a second call to release skips it.
            controlDispatcher.release();
            controlDispatcher = null;
        }
        PlaybackCallbacks.release();
    }

    @Override
    public void turnPage(int page) {
        // The page spans positions page*count up to but not including (page+1)*count; with 9
        // cells, page 1 covers 9 to 17.
        int count = playController.getPageCellNumber();
        int endPos = (page + 1) * count;
        for (int i = page * count; i < endPos; i++) {
            int winIndex = playController.getWindowIndexByPosition(i);
            BaseCustomView view = getCustomView(winIndex);
            // A recording window only has its indicator hidden and result 2001 reported here; the
            // subclass's onStopWindow then handles the window itself.
            if (view != null && view.isRecording()) {
                view.hideRecord();
                startRecording(2001);
                notifySnapshotSaved((String) playController.getFlag(winIndex, "recordSnapshotPath"), true);
            }
            onStopWindow(winIndex);
        }
        // Fisheye is left on the selected window after the whole page is handled.
        exitFisheye(getSelectedWindowIndex());
    }

    @Override
    public BaseCustomView getCustomView(int index) {
        // May return null for a window without a custom view, so callers check before use.
        return playController.getCustomView(index);
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean getLocalFileParam() {
        return recording;
    }

    @Override
    public int getSplitMode() {
        return playController.getSplitMode();
    }

    @Override
    public boolean isAudioMuted() {
        // This reports the selected window only; other windows may still have audio open.
        return !playController.isOpenAudio(playController.getSelectedWindowIndex());
    }

    @Override
    public WindowInfo getWindowInfo(int index) {
        return PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
    }

    @Override
    public boolean isPlaying() {
        // The controller reports status as an int, so it is compared with the enum ordinal.
        return playController.getPlayerStatus(playController.getSelectedWindowIndex()) == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
    }

    /** Whether window index (INVALID_INDEX: the selected one) plays. */
    public boolean isPlaying(int index) {
        index = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        return playController.getPlayerStatus(index) == PlayHelper.PlayState.STATUS_PLAYING.ordinal();
    }

    @Override
    public void hideControls() {
        // Window states are cleared first, then the controls of each view on the current page are
        // hidden; views that are missing are skipped.
        playController.clearWindowStates();
        int currentPage = playController.getCurrentPage();
        int count = playController.getPageCellNumber();
        int endIndex = (currentPage + 1) * count;
        for (int i = currentPage * count; i < endIndex; i++) {
            int winIndex = playController.getWindowIndexByPosition(i);
            if (getCustomView(winIndex) != null) {
                getCustomView(winIndex).setControlVisible(false);
            }
        }
    }

    protected abstract void onStopWindow(int index);

    @Override
    public void showControls() {
        int currentPage = playController.getCurrentPage();
        int count = playController.getPageCellNumber();
        int endIndex = (currentPage + 1) * count;
        for (int i = currentPage * count; i < endIndex; i++) {
            int winIndex = playController.getWindowIndexByPosition(i);
            if (getCustomView(winIndex) != null) {
                getCustomView(winIndex).reset();
            }
            finishRecording(winIndex);
            // stopTimers and exitFisheye act on shared state, so only the first pass through the
            // loop changes anything; later passes find the timers nulled and windowMode already
            // common.
            stopTimers();
            exitFisheye(winIndex);
        }
        // After the loop, resetAll is called once for the whole page.
        playController.resetAll();
    }

    @Override
    public int getCurrentPage() {
        return playController.getCurrentPage();
    }

    @Override
    public PlayHelper.ScreenMode getScreenMode() {
        return screenMode;
    }

    public boolean isWindowValid(int index) {
        int winIndex = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        // A window counts as valid when its channel info converts to a non-null WindowInfo,
        // meaning a camera is attached.
        return PlayHelper.toWindowInfo(playController.getWindowChannelInfo(winIndex)) != null;
    }

    @Override
    public void initPlayer() {
        int currentPage = playController.getCurrentPage();
        int count = playController.getPageCellNumber();
        int endIndex = (currentPage + 1) * count;
        for (int i = currentPage * count; i < endIndex; i++) {
            int winIndex = playController.getWindowIndexByPosition(i);
            BaseCustomView view = playController.getCustomView(winIndex);
            if (view == null) {
                // A missing view is created and registered with the controller for its window.
                view = new BaseCustomView(viewRef.get().getContext2());
                playController.addCustomView(winIndex, view, new int[]{0});
            }
            PlayHelper.SpliteMode mode = PlayHelper.toSpliteMode(playController.getSplitMode());
            // Help is shown in 1- and 4-cell layouts; in 9- and 16-cell layouts both help and
            // controls are hidden.
            if (mode != PlayHelper.SpliteMode.nine && mode != PlayHelper.SpliteMode.sixteen) {
                view.setNeedShowHelp(true);
            } else {
                view.setNeedShowHelp(false);
                view.setControlVisible(false);
            }
            // In file playback the record control is hidden on every view of the page.
            if (playMode == PlayHelper.PlayMode.file) {
                view.setRecordVisible(false);
            }
        }
    }

    public void startSnapshot(int index) {
        index = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        // While a burst is running the request is dropped. A positive type starts a timed burst,
        // and zero or a negative type takes a single snapshot.
        if (!timerRunning) {
            int type = model.getContinuousSnapshotType();
            if (type > 0) {
                startSnapshotTimer(type, index);
            } else {
                takeSnapshot(index);
            }
        }
    }

    @Override
    public int getSelectedWindowIndex() {
        return playController.getSelectedWindowIndex();
    }

    public void finishRecording(int index) {
        if (playController.isRecording(index)) {
            // ignore stop requests within one second after the record started
            if (playController.getFlag(index, "startTime") != null) {
                long startTime = (Long) playController.getFlag(index, "startTime");
                if (System.currentTimeMillis() - startTime < 1000L) {
                    return;
                }
            }
            playController.stopRecord(index);
            if (getCustomView(index) != null) {
                getCustomView(index).hideRecord();
            }
            startRecording(2001);
            // The record's saved path is read from the window's flag and reported as a video,
            // which sets recording to true.
            notifySnapshotSaved((String) playController.getFlag(index, "recordSnapshotPath"), true);
        }
    }

    protected abstract void releaseSelection();

    public void pauseWindow(int index) {
        // Unlike most methods, INVALID_INDEX here maps to selectedWindow, the window holding
        // audio, not to the controller's selected window.
        index = (index == PlayConstants.INVALID_INDEX) ? selectedWindow : index;
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(index));
        if (windowInfo != null) {
            // Only the channel info's audio flag is cleared; the controller's closeAudio is not
            // called. selectedWindow is then reset to -1.
            windowInfo.getWindowChannelInfo().setOpenAudio(false);
        }
        selectedWindow = -1;
    }

    public void deselectWindow(int index) {
        // Audio is reopened only when index is the window this presenter last gave audio to.
        if (selectedWindow == index) {
            playController.openAudio(index);
        }
    }

    public void exitFisheye(int index) {
        index = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        // Does nothing unless fisheye is active, so calls for windows that never entered fisheye
        // are harmless.
        if (windowMode.equals(PlayHelper.WindowMode.fisheye)) {
            playController.disableFishEye(index);
            viewRef.get().setTalkEnabled(false);
            windowMode = PlayHelper.WindowMode.common;
            // resume play
            if (singleWindowMode == false) {
                playController.resumeWindow(index);
            }
        }
    }

    public PlayHelper.PlayDeviceType getPlayDeviceType() {
        return playDeviceType;
    }

    public void resetWindow(int index) {
        index = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        // The record is finished before the window closes, so the record is handled first,
        // including a stop request that finishRecording ignores within one second of the start.
        finishRecording(index);
        playController.closeWindow(index);
    }

    public PlayHelper.WindowMode getWindowMode() {
        return windowMode;
    }

    public boolean isCameraSupported(int index) {
        index = (index == PlayConstants.INVALID_INDEX) ? playController.getSelectedWindowIndex() : index;
        boolean supported;
        if (!isWindowValid(index)) {
            supported = false;
        } else {
            // Non-null here because isWindowValid has just confirmed the window has channel info;
            // PlayHelper then decides whether the camera counts as a cloud camera.
            Camera cameraParam = playController.getWindowChannelInfo(index).cameraParam;
            supported = PlayHelper.isCloudCamera(cameraParam, context);
        }
        return supported;
    }

    public void stopTimers() {
        // Nulling both fields lets startSnapshotTimer begin a new burst, since it schedules only
        // when timerTask is null.
        synchronized (this) {
            timerRunning = false;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();  // to  cancel timer
                timer = null;
            }
        }
    }

    private void startSnapshotTimer(int type, int index) {
        // No burst starts for a window whose stream is not playing.
        if (!playController.isStreamPlayed(index)) {
            return;
        }
        synchronized (this) {
            // A second request while a task exists is ignored. Each burst gets a new Timer with no
            // initial delay and a 1000 ms period, so the first snapshot is taken at once.
            if (timerTask == null) {
                timerRunning = true;
                timer = new Timer();
                timerTask = new SnapshotTask(type, index);
                timer.scheduleAtFixedRate(timerTask, 0, 1000);
            }
        }
    }

    // takes one snapshot per second: type 1 takes 3, type 2 takes 5
    private class SnapshotTask extends TimerTask {
        int tickCount = 0;
        /**
         * maxTicks stays 0 for types other than 1 and 2, so the first run ends the burst without
         * taking a snapshot.
         */
        int maxTicks = 0;
        int windowIndex;

        public SnapshotTask(int settingType, int index) {
            windowIndex = index;
            snapshotWindow = index;
            switch (settingType) {
                case 1:
                    maxTicks = 3;
                    break;
                case 2:
                    maxTicks = 5;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void run() {
            synchronized (PlayPresenter.this) {
                // A task that is no longer the current timerTask cancels only itself and leaves
                // the current burst alone.
                if (timerRunning && timerTask != this) {
                    cancel();
                    return;
                }
                if (timerRunning) {
                    // For type 1 the runs at 0, 1 and 2 seconds each take a snapshot, and the run
                    // at 3 seconds cancels the task and timer and clears timerRunning.
                    if (tickCount >= maxTicks) {
                        tickCount = 0;
                        maxTicks = 0;
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        if (timer != null) {
                            timer.cancel();  // to  cancel timer
                            timer = null;
                        }
                        timerRunning = false;
                    } else {
                        takeSnapshot(windowIndex);
                        tickCount++;
                    }
                } else {
                    // stopTimers already cleared timerRunning, so this run only makes sure the
                    // fields are cancelled and nulled.
                    tickCount = 0;
                    maxTicks = 0;
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();  // to  cancel timer
                        timer = null;
                    }
                    timerRunning = false;
                }
            }
        }
    }

    private void takeSnapshot(int index) {
        // A snapshot needs a playing stream and mounted external storage. The controller's
        // snapShot returns 0 on success; success reports the path as a still, which sets recording
        // to false.
        if (!playController.isStreamPlayed(index)) {
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The save path is provided per device type, using the enum's name.
            String path = ProviderLocator.getMainProvider().getSnapshotPath(playDeviceType.name());
            boolean canSave = true;
            boolean ret = (playController.snapShot(index, path, canSave) == 0);
            if (!ret) {
                viewRef.get().showToastRes(R.string.preview_snapshot_failed, 0);
            } else {
                notifySnapshotSaved(path, false);
            }
        } else {
            viewRef.get().showToastRes(R.string.common_msg_no_sdcard, 0);
        }
    }

    public boolean isCurrentRecording() {
        // Reads the controller's live record state for the selected window, unlike isRecording,
        // which returns the last-saved flag.
        int index = playController.getSelectedWindowIndex();
        return playController.isRecording(index);
    }

    private void clearWindowFlags() {
        // Always covers positions 0 to 15, whatever the current split, clearing the record index
        // and waiting flags and setting each window's state to NORMAL.
        for (int i = 0; i < 16; i ++) {
            int index = playController.getWindowIndexByPosition(i);
            playController.addFlag(index, "record_current_index", null);
            playController.addFlag(index, "waiting_preview", false);
            playController.setWindowState(PlayHelper.WinState.NORMAL, index, "");
        }
    }

    public boolean isInCurrentPage(int index) {
        // For example, with 4 cells on page 1, positions 4 to 7 return true and position 8 returns
        // false.
        int position = playController.getWinPosition(index);
        int currentPageIndex = playController.getCurrentPage();
        int count = playController.getPageCellNumber();
        if (position >= currentPageIndex * count &&
                position < (currentPageIndex + 1) * count) {
            return true;
        }
        return false;
    }

    public boolean isCurrentSelected() {
        int index = playController.getSelectedWindowIndex();
        return playController.isOpenAudio(index);
    }

    public int getOpenWindowCount() {
        // Returns the controller's page count.
        return playController.getPageCount();
    }

    /** Resets every window of the screen; subclasses add their own teardown around it. */
    @Override
    public void resetWindows() {
        // Only delegates to resetWindows2.
        resetWindows2();
    }

    /** Redraws the screen after its windows changed; PlayPresenter2 clears or refreshes them. */
    @Override
    public void refreshView() {
    }

    public void resetWindows2() {
        // All controller windows are released first; then each window on the current page has its
        // view cleared and its stream stopped, and the flags of all 16 positions are reset.
        playController.releaseAll();
        int currentPageIndex = playController.getCurrentPage();
        int count = playController.getPageCellNumber();
        int startIndex = count * currentPageIndex;
        int endIndex = count * (currentPageIndex + 1);
        for (int i = startIndex; i < endIndex; i++) {
            int index = playController.getWindowIndexByPosition(i);
            if (getCustomView(index) != null) {
                getCustomView(index).clearAll();
            }
            playController.stopSingle(index);
        }
        clearWindowFlags();
    }

    public void resetInvalidWindows() {
        List<WindowInfo> windowInfoList = PlayHelper.toWindowInfoList(playController.getAllWindowChannels());
        if ((windowInfoList) != null && windowInfoList.size() > 0) {
            for (WindowInfo windowInfo : windowInfoList) {
                // Windows with a cloud camera or a camera of any other type are skipped; only
                // direct, RTSP and HTTP real-time and playback cameras are checked.
                if (!(windowInfo.getWindowChannelInfo().cameraParam instanceof DirectRTCamera) &&
                        !(windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPRTCamera) &&
                        !( windowInfo.getWindowChannelInfo().cameraParam instanceof HttpRTCamera) &&
                        !(windowInfo.getWindowChannelInfo().cameraParam instanceof DirectPBCamera) &&
                        !(windowInfo.getWindowChannelInfo().cameraParam  instanceof RTSPPBCamera) &&
                        !(windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) ) {
                    continue;
                }
                Device device = PlayHelper.getDeviceOfWindow(windowInfo);
                ChannelInfo channelInfo = PlayHelper.getChannelOfWindow(windowInfo);
                // A window whose device or channel can no longer be found is closed through
                // resetWindow, which also finishes its record.
                if (device == null || channelInfo == null) {
                    // if device is null or channelInfo is null ,
                    // we should close  the Window
                    resetWindow(windowInfo.getWindowChannelInfo().getWinIndex());
                }
            }
        }
    }

    /** Windows that hold a camera. */
    @Override
    public int getWindowCount() {
        // Counts every channel the controller holds, across all pages.
        return playController.getAllWindowChannels().size();
    }

    /** True when one window fills the play area (split 1 or a maximized window). */
    @Override
    public boolean isSingleMode() {
        // The controller's window mode 1 is the same test toggleFisheye uses to decide whether to
        // maximize.
        return playController.getWindowMode() == 1;
    }

    /** True when the selected window's sound is on. */
    public boolean isSoundOn() {
        return !isAudioMuted();
    }

    /** Talk took the sound: every window's audio is closed and audioWindow (NO_WINDOW) keeps it. */
    public void clearAudioWindow(int audioWindow) {
        // Audio is closed on every window before the owner is recorded, so no other window keeps
        // sound.
        playController.closeAllAudio();
        selectedWindow = audioWindow;
    }
}
