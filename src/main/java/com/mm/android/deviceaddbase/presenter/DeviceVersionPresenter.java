/*
 * Logs into the device being added on a worker thread and reports the result to the view. A failed
 * login shows a toast with the mapped error code, and a successful one shows a dialog. The login
 * and state query repeat DeviceLoginPresenter's flow, including setting the shared special-device
 * flag for DB or DS types. Unlike that class, the temporary device record here uses a fixed id
 * instead of a database sequence.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;
import com.lorvirio.db.DoorDevice;
import com.mm.android.deviceaddbase.contract.ProgressContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.ErrorCodeMapper;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.logic.utility.BitMaskUtils;

import java.util.Locale;
import java.util.UUID;

public class DeviceVersionPresenter<T extends ProgressContract.View2> extends BasePresenter<T> implements ProgressContract.Presenter {

    private Context context;

    public DeviceVersionPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void load() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // Login and the state query block, so they run off the UI thread; the view calls below are
        // posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle;
                Device device = createDefaultDevice();
                loginHandle = LoginModule.getInstance().login(device);
                // A zero handle means the login failed. The state query below runs only on
                // success.
                if (loginHandle.handle!=0l){
                    StringBuffer sb = new StringBuffer();
                    SDKDEV_VERSION_INFO deviceVilters = new SDKDEV_VERSION_INFO();
                    boolean ret = INetSDK.QueryDevState(loginHandle.handle, 15, deviceVilters, 5000);
                    if (ret){
                        sb.append(BitMaskUtils.toText(deviceVilters.szDevType));
                        String type = String.valueOf(sb);
                        // Sets the flag on the record shared through DeviceAddManager, so later
                        // steps in the add flow can read it. It is never reset here.
                        if (type.contains("DB")||type.contains("DS")){
                            DeviceAddManager.getAddDeviceInfo().setSpecialDevice(true);
                        }
                    }
                }
                // Captured as a final local so the main-thread runnable can read both the handle
                // and the errorCode of the login.
                final LoginHandle result = loginHandle;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        viewRef.get().hideProgress();
                        // On failure, errorCode is mapped to a message with the stored context.
                        if (result.handle == 0) {
                            viewRef.get().showToast(ErrorCodeMapper.getErrorString(result.errorCode,context),0);
                        } else {
                            viewRef.get().showDialog();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a temporary device record for login only (by its serial number, as a P2P device).
     * Port 37777 and id 999 are fixed; the serial is upper-cased with Locale.US so the result does
     * not depend on the user's locale.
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
        device.setId(999);
        return device;
    }
}
