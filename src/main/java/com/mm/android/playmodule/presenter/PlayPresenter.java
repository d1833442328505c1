/*
 * Chooses and holds one PlayControlListener strategy, either a PlayPresenter2 or a
 * PlaybackPresenter, and passes play, PTZ, stream and refresh requests to it. Every strategy it
 * creates receives the same view reference, window view, PlayController and data model. The
 * strategy field is replaced only when the required type differs, so repeated calls reuse one
 * object. selectStrategy decides by whether the window's camera is a cloud camera, switchStrategy
 * decides by a flag, and showRealPlay and showPlayback force one type.
 */
package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.os.Handler;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.android.playmodule.control.PlayControlListener;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.WindowContracts;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PlayPresenter<T extends WindowContracts.WindowPresenter, M extends PlayDataSource> {
    /**
     * new Handler() binds to the looper of the constructing thread, so the presenter must be built
     * on a thread that has one; posted runnables run there.
     */
    Handler handler = new Handler();
    M model;
    PlayController playController;
    Context context;
    PlayControlListener strategy;
    protected WeakReference<T> viewRef;

    WindowContracts.WindowView view;


    public PlayPresenter(WeakReference<T> viewRef, WindowContracts.WindowView windowView, PlayController playController, M model) {
        this.playController = playController;
        // Uses the application context from the provider, not one passed by the caller.
        this.context = ProviderLocator.getAppProvider().getAppContext();
        this.model = model;
        this.viewRef = viewRef;
        this.view = windowView;
    }

    //返回开始录像的结果码
    private int checkAndStart(int winIndex, String name, boolean isStartRecord) {
        // Result codes: 2002 when external storage is not mounted, 2003 when space is short or
        // startRecord returns non-zero, 2000 when recording started.
        if (!StorageUtils.isExternalStorageMounted()) {
            return 2002;
        }
        if (!StorageUtils.hasEnoughStorage()) {
            return 2003;
        }
        String[] info = ProviderLocator.getMainProvider().getRecordPaths(name, isStartRecord);
        // isStartRecord is also passed on as the hasAudio flag, which chooses DAV over MP4.
        if (playController.startRecord(winIndex, info, isStartRecord) == 0) {
            return 2000;
        }
        return 2003;
    }


    private void switchStrategy(boolean isRealPlay) {
        if (isRealPlay) {
            // Only a strategy of the other type is replaced; a matching one is kept with its
            // state.
            if (strategy == null || (strategy != null && !(strategy instanceof PlayPresenter2))) {
                strategy = new PlayPresenter2<>(viewRef, view, playController, model);
            }
        } else {
            if (strategy == null || (strategy != null && !(strategy instanceof PlaybackPresenter))) {
                strategy = new PlaybackPresenter<>(viewRef, view, playController, model);
            }
        }
    }


    private void selectStrategy(int winNum) {
        // Requires channel info for winNum; cloud cameras get PlayPresenter2 and all others
        // PlaybackPresenter.
        if (PlayHelper.isCloudCamera(playController.getWindowChannelInfo(winNum).cameraParam, context)) {
            if (strategy == null || (strategy != null && !(strategy instanceof PlayPresenter2))) {
                strategy = new PlayPresenter2<>(viewRef, view, playController, model);
            }
        } else {
            if (strategy == null || (strategy != null && !(strategy instanceof PlaybackPresenter))) {
                strategy = new PlaybackPresenter<>(viewRef, view, playController, model);
            }
        }
    }

    public int startPlay(int winNum, WindowInfo windowInfo, String pathRoot, boolean hasAudio) {
        selectStrategy(winNum);
        // The strategy opens the device URL first; recording then starts and its result code is
        // returned.
        strategy.openUrl(windowInfo.getDeviceId(), windowInfo.getWinIndex(), context);
        return checkAndStart(winNum, pathRoot, hasAudio);
    }

    public void showRealPlay() {
        if (strategy == null || (strategy != null && !(strategy instanceof PlayPresenter2))) {
            strategy = new PlayPresenter2<>(viewRef, view, playController, model);
        }
    }

    public void stopPlay(int winNum) {
        playController.stopPlay(winNum);
    }

    public void ptzControl(int winNum, PTZDispatcher.PtzOperationType type, boolean startMove, boolean fastMove) {
        selectStrategy(winNum);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(winNum));
        strategy.controlPtz(type, startMove, windowInfo, fastMove);
    }

    public void setAudioState(int winNum, boolean open, int switchType, boolean isOpen) {
        selectStrategy(winNum);
        strategy.changeStream(winNum, open, switchType, isOpen);
    }

    public void playbackByTime(final int winNum, Date startDate, Date endDate, int switchType, int way) {

        // Only the progress state is posted to the handler; playRecord runs at once on the calling
        // thread. The strategy must already be set by an earlier select or show call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playController.setWindowState(PlayHelper.WinState.PROGRESS, winNum, "");
            }
        });
        strategy.playRecord(winNum, startDate, endDate, switchType, way);

    }

    public void showPlayback() {
        if (strategy == null || (strategy != null && !(strategy instanceof PlaybackPresenter))) {
            strategy = new PlaybackPresenter<>(viewRef, view, playController, model);
        }
    }


    public void refreshWindow(int winNum) {
        selectStrategy(winNum);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(winNum));
        strategy.setWindowInfo(winNum, windowInfo);
    }

    public void releaseStrategy() {
        if (strategy != null) {
            // The strategy is stopped but kept, so later calls reuse the same object.
            strategy.stopAll();
        }
    }


    public void playDevice(int deviceID) {
        boolean isDirect = false;
        Device device = null;
        boolean endGrade = false;

        //ID不小于1000000的设备从云端设备中查找
        if (deviceID >= 1000000) {
            // Cloud IDs carry an offset of 1000000: device 1000005 is looked up as cloud id 5.
            DeviceEntity deviceEntity = model.getDeviceById2(deviceID - 1000000);
            endGrade = PlayHelper.supportsLightControl(deviceEntity);
            // A cloud device with platform 2 counts as direct and gets PlayPresenter2 through
            // switchStrategy; local devices stay non-direct and get PlaybackPresenter.
            isDirect = (deviceEntity == null ? false : deviceEntity.getDevPlatform() == 2);
            device = deviceEntity == null ? null : deviceEntity.toDevice();
        } else {
            device = model.getLocalDevice(deviceID);
            endGrade = true;
        }

        // An ID not found on either side ends here, and no device is opened.
        if (device == null) return;

        // Local devices are always opened; cloud devices only when they support light control.
        if (endGrade) {
            switchStrategy(isDirect);
            strategy.openDevice(device, isDirect);
        }
    }
}
