/*
 * Switches a play window between main and sub streams, and reconnects the device behind a window.
 * Stream types have two encodings. Camera parameters use 1 for main and other values for sub,
 * while callers use the mainStream and subStream constants; getStreamType2 and setStreamType2
 * convert between the two. setStreamType2 changes the camera only when the type differs, then
 * stores it back on the window and optionally stops and replays it.
 */
package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.DevicePresenter;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;

/**
 * 功能描述: 主次流切换事件分发
 */
public class StreamSwitcher<T extends DevicePresenter, F extends PlayDataSource> extends BasePresenter<T, F> {

    // 主次码流
    public static int subStream = 2;
    /**
     * Caller-side stream codes: mainStream corresponds to camera stream type 1, subStream to any
     * other camera value.
     */
    public static int mainStream = 3;

    public StreamSwitcher(WeakReference<T> viewRef, F dataSource, PlayController model, com.mm.android.playmodule.presenter.PlayPresenter view, com.mm.android.playmodule.mvp.presenter.PlayPresenter playPresenter) {
        super(viewRef, dataSource, model, view, playPresenter);
    }

    /**
     * iscloud selects the camera class: when true the camera is RTSPRTCamera or else HttpRTCamera,
     * when false DirectRTCamera. Camera type 1 returns mainStream (3), any other value subStream
     * (2).
     */
    public int getStreamType2(int windowIndex, boolean iscloud) {
        Camera camera = dataSource.getWindowChannelInfo(windowIndex).getCameraParam();
        int streamType2 = mainStream; //主码流
        if (iscloud) {
            if (camera instanceof RTSPRTCamera) {
                streamType2 = ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getStreamType() == 1 ? mainStream : subStream;
            } else {
                streamType2 = ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getStreamType() == 1 ? mainStream : subStream;
            }
        } else {
            streamType2 = ((DirectRTCamera) camera).getCameraParam().getStreamType() == 1 ? mainStream : subStream;
        }
        return streamType2;
    }

    public void setStreamType2(int windowIndex, int streamType2, boolean restart) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(dataSource.getWindowChannelInfo(windowIndex));
        Camera camera = windowInfo.getWindowChannelInfo().getCameraParam();
        // mainStream converts to camera type 1, any other code to 0; for example, subStream 2
        // gives 0.
        int streamType = streamType2 == mainStream ? 1:0;
        boolean changeState = false;
        // The live camera class decides where the stream type is stored; if it already equals the
        // target, changeState stays false and nothing below runs.
        if (camera instanceof RTSPRTCamera) {
            if (((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getStreamType() != streamType) {
                ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().setStreamType(streamType);
                changeState = true;
            }
        } else if (camera instanceof HttpRTCamera) {
            if (((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getStreamType() != streamType) {
                ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().setStreamType(streamType);
                changeState = true;
            }
        } else {
            if (((DirectRTCamera) camera).getCameraParam().getStreamType() != streamType) {
                ((DirectRTCamera) camera).getCameraParam().setStreamType(streamType);
                changeState = true;
            }
        }
        if ( changeState ) {
            // Stopping before re-adding the camera and playing after makes the window restart on
            // the new stream; without restart the change is only stored for the next play.
            if (restart) {
                dataSource.stopSingle(windowIndex);
            }
            dataSource.addCameraToWindow(windowIndex, camera);
            dataSource.addExtendAttributes(windowInfo.getWindowInfoMap());
            if (restart) {
                dataSource.playSingle(windowIndex);
            }
            // The layout is refreshed whenever the type changed, whether or not the window
            // restarted.
            viewRef.get().refreshLayout();
        }
    }

    public void connectDevice(int windowIndex, boolean isLocal, int isShownChn) {
        // Acts only on windows whose stream has played.
        if(dataSource.isStreamPlayed(windowIndex)) {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(dataSource.getWindowChannelInfo(windowIndex));
            int channel = windowInfo.getWinIndex();
            Device device = null;
            int id = Integer.parseInt(windowInfo.getDeviceId());
            // Ids at or above 1000000 are read from DeviceDao under username(3) with the offset
            // removed (1000005 reads device 5), and the stored password is AES-decrypted with the
            // account key; smaller ids come from the model's local devices.
            if (id >= 1000000) {
                DeviceEntity entity = DeviceDao.getInstance(viewRef.get().getContext2(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(id - 1000000);      // 云端设备id需要减去偏移量
                if(entity == null){
                    return;
                }
                String aes = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getAesKey(), entity.getPassWord());
                device = entity.toDevice();
                device.setPassWord(aes);
            } else {
                device = model.getLocalDevice(id);
            }
            // Without a device or with a negative channel, no connection is made.
            if (device != null && channel >= 0) {
                viewRef.get().connectDevice(device, channel, isShownChn);
            }
        }
    }

    /**
     * Acts on the selected window, and on a local direct channel only when isLocal is true. While
     * recording, the view is asked to change the display; otherwise isShownChn is applied as the
     * stream code and the window restarts.
     */
    public void switchStream(boolean isLocal, int isShownChn) {
        int windowIndex = dataSource.getSelectedWindowIndex();
        if (isLocal || !PlayHelper.isLocalDirectChannel(dataSource.getWindowChannelInfo(windowIndex))) {
            if(dataSource.isRecording(windowIndex)) {
                viewRef.get().setDisplayIndex(windowIndex, isShownChn);
            } else {
                setStreamType2(windowIndex, isShownChn, true);
            }
        }
    }
}
