/*
 * Handles the device-type choice in the add flow and picks the next screen from the add mode and
 * the chosen type, both stored in DeviceAddManager's shared add-device info. selectDeviceType
 * either moves straight to loading or, in the default mode, stores the type and starts an online
 * check whose result reaches the handler. The handler records the reported P2P type or falls back
 * to dispatchDeviceType, which maps each known type to one view action.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.ChannelContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceTypeSelectPresenter<T extends ChannelContract.View2, M extends DeviceAddManager> extends BasePresenter<T> implements ChannelContract.Presenter {
    /**
     * A separate DeviceAddManager instance is used only for checkOnline; the shared info is read
     * through the static getAddDeviceInfo.
     */
    M deviceConfig = (M) new DeviceAddManager();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every check result closes the progress opened in selectDeviceType.
            viewRef.get().hideProgress();
            // what 0 (online) carries the server the device reports (its P2P type) in obj and goes
            // straight to the loading view; any other result continues with the per-type dispatch.
            if (msg.what == 0) {
                DeviceAddManager.getAddDeviceInfo().setP2pType(((String) msg.obj));
                viewRef.get().showLoading();
            } else {
                dispatchDeviceType();
            }
        }
    };

    public DeviceTypeSelectPresenter(T view) {
        super(view);
        LogHelper.d("blue", "AddDeviceTypeSelectPresenter Info = " + DeviceAddManager.getAddDeviceInfo().toString(), null);
    }

    @Override
    public void start() {
        // Add type 101 hides the channel and percent views; every other type shows them.
        if (DeviceAddManager.getAddDeviceInfo().getAddType() == 101) {
            viewRef.get().showChannel(View.GONE);
            viewRef.get().showPercent(View.GONE);
        } else {
            viewRef.get().showChannel(View.VISIBLE);
            viewRef.get().showPercent(View.VISIBLE);
        }
    }

    @Override
    public void selectDeviceType(String name) {
        // Order matters: a non-empty model name wins over every add type and forces DOOR_TYPE,
        // ignoring name.
        if (!TextUtils.isEmpty(DeviceAddManager.getAddDeviceInfo().getModelName())) {
            DeviceAddManager.getAddDeviceInfo().setDeviceType(DeviceAddManager.DOOR_TYPE);
            viewRef.get().showLoading();
        } else if (DeviceAddManager.getAddDeviceInfo().getAddType() == 102) {
            DeviceAddManager.getAddDeviceInfo().setDeviceType(name);
            viewRef.get().showLoading();
        } else if (DeviceAddManager.getAddDeviceInfo().getAddType() == 101) {
            // In mode 101 the alarm host and alarm box types are not stored, and the view only
            // unregisters its receiver.
            if (name.equals(DeviceAddManager.ALARM_HOST_TYPE) ||
                    name.equals(DeviceAddManager.ALARM_BOX_TYPE)) {
                viewRef.get().unregisterActionReceiver();
            } else {
                DeviceAddManager.getAddDeviceInfo().setDeviceType(name);
                viewRef.get().showLoading();
            }
        } else {
            // On the default path the type is stored before the check, so dispatchDeviceType can
            // read it when the check reports a non-zero what.
            DeviceAddManager.getAddDeviceInfo().setDeviceType(name);
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            checkOnline();
        }
    }

    @Override
    public int getCount() {
        // The count is the add mode itself, such as 101 or 102.
        return DeviceAddManager.getAddDeviceInfo().getAddType();
    }

    private void dispatchDeviceType() {
        String deviceType = DeviceAddManager.getAddDeviceInfo().getDeviceType();
        // The comparisons ignore case, and a type that matches none of them, or is null, triggers
        // no action. The wired camera, NVR, DVR/XVR, door and alarm host types all call
        // registerActionReceiver, while doorbell, alarm box, L26 and C26 all call hideLoading.
        if (DeviceAddManager.WIRELESS_CAMERA_TYPE.equalsIgnoreCase(deviceType)) {
            viewRef.get().canShowProgress();
        } else if (DeviceAddManager.WIRED_CAMERA_TYPE.equalsIgnoreCase(deviceType)) {
            viewRef.get().registerActionReceiver();
        } else if (DeviceAddManager.NVR_TYPE.equalsIgnoreCase(deviceType)) {
            viewRef.get().registerActionReceiver();
        } else if (DeviceAddManager.DVR_XVR_TYPE.equalsIgnoreCase(deviceType)) {
            viewRef.get().registerActionReceiver();
        } else if (DeviceAddManager.DOOR_TYPE.equalsIgnoreCase(deviceType)) {
            viewRef.get().registerActionReceiver();
        } else if (DeviceAddManager.DOORBELL_TYPE.equalsIgnoreCase(deviceType)) {
            viewRef.get().hideLoading();
        } else if (DeviceAddManager.ALARM_HOST_TYPE.equalsIgnoreCase(deviceType)) {
            viewRef.get().registerActionReceiver();
        } else if (DeviceAddManager.ALARM_BOX_TYPE.equalsIgnoreCase(deviceType)) {
            viewRef.get().hideLoading();
        } else if (DeviceAddManager.MODEL_L26.equalsIgnoreCase(deviceType)) {
            viewRef.get().hideLoading();
        } else if (DeviceAddManager.MODEL_C26.equalsIgnoreCase(deviceType)) {
            viewRef.get().hideLoading();
        }
    }

    public void checkOnline() {
        LogHelper.d("blue", "checkIsOnline", null);
        // The result comes back later on the handler, not as a return value.
        deviceConfig.checkDeviceOnline(handler);
    }

}
