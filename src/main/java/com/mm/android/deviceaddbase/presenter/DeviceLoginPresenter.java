/*
 * Picks a device-category label for the view from the device being added, and logs into that
 * device on a background thread to learn whether it reports a DB or DS type. Both paths read the
 * shared add-device record returned by DeviceAddManager.getAddDeviceInfo(), and release() can set
 * its special-device flag. release() builds a throwaway Device with createDefaultDevice(), logs
 * in, optionally queries the device state, then posts the outcome to the main thread so the view
 * can hide its progress and move on.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DoorDevice;
import com.mm.android.deviceaddbase.contract.SetupContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.logic.utility.BitMaskUtils;

import java.util.Locale;
import java.util.UUID;

public class DeviceLoginPresenter<T extends SetupContract.View2> extends BasePresenter<T> implements SetupContract.Presenter {

    public DeviceLoginPresenter(T view) {
        super(view);
    }

    @Override
    public void start2() {
        // The checks run in a fixed order and the first match wins. For example, a type string
        // containing both MODEL_DB11 and ALARM_BOX_TYPE yields "DB". A wireless-mode device that
        // matches none of the first three model groups yields "VTO" before the alarm-box and DS
        // checks are reached.
        String deviceType = DeviceAddManager.getAddDeviceInfo().getDeviceType();
        if (deviceType.contains(DeviceAddManager.MODEL_DB11) || deviceType.contains(DeviceAddManager.DOORBELL_TYPE))
            viewRef.get().showMessage2("DB");
        else if (deviceType.contains(DeviceAddManager.MODEL_L26) || deviceType.contains(DeviceAddManager.MODEL_IPC_L26))
            viewRef.get().showMessage2("L26");
        else if (deviceType.contains(DeviceAddManager.MODEL_C26) || deviceType.contains(DeviceAddManager.MODEL_IPC_C26E) || deviceType.contains(DeviceAddManager.MODEL_ADC2W))
            viewRef.get().showMessage2("C26");
        else if (DeviceAddManager.getAddDeviceInfo().isWirelessMode()) {
            viewRef.get().showMessage2("VTO");
        } else if (deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            viewRef.get().showMessage2("ALARMBOX");
        }else if (deviceType.contains(DeviceAddManager.MODEL_DS11)){
            viewRef.get().showMessage2("DS");
        } else {
            viewRef.get().showMessage2("Other");
        }
    }

    @Override
    public void initialize(Context context) {
        WifiConnectHelper.unbindWifiNetwork(context);
    }

    @Override
    public void release() {
        // The progress dialog shown here is hidden only by the runnable posted at the end of the
        // background thread, on both success and failure.
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle;
                Device device = createDefaultDevice();
                loginHandle = LoginModule.getInstance().login(device);
                // A handle of 0 means the login failed. In that case the state query is skipped
                // and the special-device flag is left as it was.
                if (loginHandle.handle!=0l){
                    StringBuffer sb = new StringBuffer();
                    SDKDEV_VERSION_INFO deviceVilters = new SDKDEV_VERSION_INFO();
                    // The query fills deviceVilters, with a 5000 timeout. szDevType is turned into
                    // text, and a result containing "DB" or "DS" marks the device as special.
                    // Nothing here ever clears the flag.
                    boolean ret = INetSDK.QueryDevState(loginHandle.handle, 15, deviceVilters, 5000);
                    if (ret){
                        sb.append(BitMaskUtils.toText(deviceVilters.szDevType));
                        String type = String.valueOf(sb);
                        if (type.contains("DB")||type.contains("DS")){
                            DeviceAddManager.getAddDeviceInfo().setSpecialDevice(true);
                        }
                    }
                }
                // The outcome is copied into a final local so the posted runnable can read it.
                // View calls are posted to the main looper because Android views must only be
                // touched on the UI thread.
                final boolean loginFailed = loginHandle.handle == 0;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        viewRef.get().hideProgress();
                        if (loginFailed) {
                            viewRef.get().showLoading();
                        } else {
                            viewRef.get().canShowProgress();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The record exists only to log in. The id is the database sequence value for "devices" plus
     * one, and the serial number, used as the IP, is upper-cased with Locale.US.
     */
    public Device createDefaultDevice() {
        Device device = new DoorDevice();
        device.setType(1);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName("Default");
        device.setPort("37777");
        device.setIp(DeviceAddManager.getAddDeviceInfo().getSerialNumber().toUpperCase(Locale.US));
        device.setUserName(DeviceAddManager.getAddDeviceInfo().getUsername());
        device.setPassWord(DeviceAddManager.getAddDeviceInfo().getPassword());
        device.setId(DBHelper.getInstance().getSequenceValue("devices")+1);
        return device;
    }
}
