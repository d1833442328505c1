/*
 * Turns PTZ gestures from the play component into PTZ commands for the selected window. The
 * constructor registers the inner PtzListener on the data source. Its callbacks map the
 * component's PtzOperation to the local PtzOperationType and route it through updatePtzState or
 * notifyPtzOperation to repository.ptzControl. openPtzWindow asks the model to open PTZ for a
 * window. When the reply is a success, it switches the presenter into PTZ window mode.
 * currentOperation holds the last direction sent, so that a change of direction first re-sends the
 * old one before the new one.
 */
package com.mm.android.playmodule.dipatcher;


import com.mm.android.playmodule.R;
import android.os.Message;

import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.DeviceContracts.DevicePresenter;
import com.mm.android.playmodule.mvp.presenter2.PlayControlView;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.session.ProviderLocator;

import java.lang.ref.WeakReference;

public class PTZDispatcher<T extends DevicePresenter, F extends PlayControlView> extends BasePresenter<T, F> {
    /**
     * Starts as unknow. updatePtzState sends it with the cloud-dependent flag before replacing it,
     * and clears it back to unknow when priority is 1.
     */
    private PtzOperationType currentOperation = PtzOperationType.unknow;
    /**
     * Only ever reset, to false and 1.0, when a zoom gesture ends.
     */
    private boolean zooming = false;
    private float zoomScale = 1.0f;
    private PtzListener listener = new PtzListener();

    public enum PtzOperationType {
        up,
        down,
        left,
        right,
        leftUp,
        rightUp,
        leftDown,
        rightDown,
        stop,
        unknow,
        zoomin,
        zoomout,
        aperture_add,
        aperture_dec,
        focus_add,
        focus_dec
    }

    public PTZDispatcher(WeakReference<T> view, F model, PlayController controller, com.mm.android.playmodule.presenter.PlayPresenter repository, PlayPresenter presenter) {
        super(view, model, controller, repository, presenter);
        // Attaching the listener here means gestures reach this object as soon as it is
        // constructed.
        this.dataSource.setPtzListener(this.listener);
        this.presenter = presenter;
    }

    public void openPtzWindow(int index, boolean showDeviceList, Camera camera) {
        WindowChannelInfo channel = this.dataSource.getWindowChannelInfo(index);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(channel);
        // With the device list shown, the device list selects the window's device by serial, and
        // the already-open check below is skipped.
        if (showDeviceList) {
            ((PlayControlView) this.model).selectDevice(windowInfo.getDeviceSn());
        }
        if (!showDeviceList) {
            // Without the device list, a window whose channel already has PTZ open is left alone,
            // so PTZ is not opened twice.
            if (channel != null && channel.isOpenPtz()) {
                return;
            }
        }
        // Windows that are not playing get no progress indicator and no open request.
        if (this.dataSource.isWindowPlaying(index)) {
            ((DevicePresenter) this.viewRef.get()).showProgress(R.string.common_msg_get_cfg, false);
            PresenterHandler handler = new PresenterHandler(this.viewRef) {
                @Override
                protected void onMessage(Message msg) {
                    ((DevicePresenter) PTZDispatcher.this.viewRef.get()).hideProgress();
                    // Only message code 1 is handled: 3002 shows a no-permission toast, 3003 shows
                    // the NetSDK last-error text, 3004 returns silently, and any other value in
                    // msg.obj counts as success.
                    if (msg.what == 1) {
                        switch (((Integer) msg.obj).intValue()) {
                            case 3002:
                                ((DevicePresenter) PTZDispatcher.this.viewRef.get()).showToastRes(R.string.common_msg_no_permission, 0);
                                return;
                            case 3003:
                                ((DevicePresenter) PTZDispatcher.this.viewRef.get()).showToast(ProviderLocator.getMainProvider().getErrorMessage(((DevicePresenter) PTZDispatcher.this.viewRef.get()).getContext2(), INetSDK.GetLastError(), ""), 0);
                                return;
                            case 3004:
                                return;
                            default:
                                PTZDispatcher.this.dataSource.resetScale(index);
                                PTZDispatcher.this.dataSource.setPtzEnabled(index, true);
                                PTZDispatcher.this.presenter.setWindowMode(PlayHelper.WindowMode.ptz);
                                // In a multi-window split, the PTZ window is maximised and
                                // single-window mode is set to false. With a split count of 1,
                                // single-window mode is set to true.
                                if (PTZDispatcher.this.dataSource.getSplitCount() != 1) {
                                    PTZDispatcher.this.presenter.setSingleWindowMode(false);
                                    PTZDispatcher.this.dataSource.maximizeWindow(index);
                                } else {
                                    PTZDispatcher.this.presenter.setSingleWindowMode(true);
                                }
                                PlayHelper.stopPlayerByTag(PlayControlEvent.ACTION_PTZ_OPEN);
                                return;
                        }
                    }
                }
            };
            ((PlayControlView) this.model).openPtz(windowInfo, showDeviceList, handler);
        }
    }

    /**
     * Only the eight move directions map to a Direction. stop, unknow, zoom, aperture and focus
     * all give Unkown_Value.
     */
    private Direction toDirection(PtzOperationType op) {
        Direction direction = Direction.Unkown_Value;
        switch (op) {
            case up:
                return Direction.Up;
            case down:
                return Direction.Down;
            case left:
                return Direction.Left;
            case right:
                return Direction.Right;
            case leftUp:
                return Direction.Left_up;
            case rightUp:
                return Direction.Right_up;
            case leftDown:
                return Direction.Left_down;
            case rightDown:
                return Direction.Right_down;
            default:
                return direction;
        }
    }

    /**
     * The channel argument is used as a window index to find the target window; the aux command
     * and its two byte arguments are forwarded unchanged.
     */
    public void sendPtzCommand(int channel, int auxCmd, byte arg1, byte arg2) {
        ((PlayControlView) this.model).controlPtz(auxCmd, arg1, arg2, PlayHelper.toWindowInfo(this.dataSource.getWindowChannelInfo(channel)));
    }

    /**
     * The eight directions and both zooms are mapped; every other PtzOperation becomes unknow.
     */
    private PtzOperationType toOperationType(PtzOperation op) {
        PtzOperationType operationType = PtzOperationType.unknow;
        switch (op) {
            case up:
                return PtzOperationType.up;
            case down:
                return PtzOperationType.down;
            case left:
                return PtzOperationType.left;
            case right:
                return PtzOperationType.right;
            case leftUp:
                return PtzOperationType.leftUp;
            case rightUp:
                return PtzOperationType.rightUp;
            case leftDown:
                return PtzOperationType.leftDown;
            case rightDown:
                return PtzOperationType.rightDown;
            case zoomin:
                return PtzOperationType.zoomin;
            case zoomout:
                return PtzOperationType.zoomout;
            default:
                return operationType;
        }
    }

    /**
     * Example: the current operation is up, the new one is left, and the camera is not cloud. The
     * direction is set to Left, ptzControl(up, true) is sent, current becomes left, and then
     * ptzControl(left, false) is sent. For a cloud camera, only ptzControl(up, false) is sent.
     * Repeating the current operation with priority 0 does nothing.
     */
    public void updatePtzState(int channel, PtzOperationType operation, boolean isCloud, int priority, boolean isMultiPicture) {
        if (priority == 1) {
            // Priority 1 sends the stored operation, not the argument, and then forgets it.
            this.repository.ptzControl(channel, this.currentOperation, !isCloud, isMultiPicture);
            this.currentOperation = PtzOperationType.unknow;
        } else if (operation != this.currentOperation) {
            this.dataSource.setPtzDirection(channel, toDirection(operation));
            this.repository.ptzControl(channel, this.currentOperation, !isCloud, isMultiPicture);
            this.currentOperation = operation;
            if (!isCloud) {
                this.repository.ptzControl(channel, this.currentOperation, false, isMultiPicture);
            }
        }
    }

    public void notifyPtzOperation(int channel, PtzOperationType ptzOperation, boolean isAdd, boolean isMultiPicture) {
        this.repository.ptzControl(channel, ptzOperation, isAdd, isMultiPicture);
    }

    public class PtzListener extends IPTZListener {
        @Override
        public void onPTZControl(int type, PtzOperation ptzOperation, boolean status, boolean isMultiPicture) {
            // The type argument is ignored; the command goes to the selected window, and only
            // while the presenter reports it playing. A status of true becomes priority 1, and
            // multi-picture is always passed as false.
            int selectedIndex = PTZDispatcher.this.dataSource.getSelectedWindowIndex();
            if (PTZDispatcher.this.presenter.isPlaying(selectedIndex)) {
                PTZDispatcher.this.updatePtzState(selectedIndex, PTZDispatcher.this.toOperationType(ptzOperation), PlayHelper.isCloudCamera(PTZDispatcher.this.dataSource.getWindowChannelInfo(selectedIndex).cameraParam, ((DevicePresenter) PTZDispatcher.this.viewRef.get()).getContext2()), status ? 1 : 0, false);
            }
        }

        @Override
        public void onPTZZooming(int type, float range, PtzOperation ptzOperation, PtzZoomState ptzZoomState) {
            // Only zoomEnd acts. If the operation is neither zoomin nor zoomout, zoomout is sent.
            PtzOperationType operationType = PtzOperationType.zoomout;
            int index = PTZDispatcher.this.dataSource.getSelectedWindowIndex();
            if (ptzZoomState == PtzZoomState.zoomEnd) {
                PTZDispatcher.this.zooming = false;
                if (ptzOperation == PtzOperation.zoomout) {
                    operationType = PtzOperationType.zoomout;
                } else if (ptzOperation == PtzOperation.zoomin) {
                    operationType = PtzOperationType.zoomin;
                }
                // The operation is always sent with false. It is also sent with true only when
                // checkPaasSupport returns false.
                boolean isHalfOcx = PTZDispatcher.this.presenter.checkPaasSupport(index, false);
                PTZDispatcher.this.notifyPtzOperation(index, operationType, false, false);
                if (!isHalfOcx) {
                    PTZDispatcher.this.notifyPtzOperation(index, operationType, true, false);
                }
                PTZDispatcher.this.zoomScale = 1.0f;
            }
        }
    }
}
