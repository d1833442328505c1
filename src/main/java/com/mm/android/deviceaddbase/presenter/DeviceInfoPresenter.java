/*
 * Presenter for the device credential form. It pre-fills the view from the shared add-device
 * record kept by DeviceAddManager. On login it checks the view's fields before copying them back
 * into that record. login() must pass validateInput() first: only then are the record's serial
 * number, user name and password overwritten and registerActionReceiver() called on the view, so a
 * failed check leaves the record as it was.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.text.TextUtils;

import com.mm.android.deviceaddbase.contract.AccountContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.control.DeviceAddService;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceInfoPresenter<T extends AccountContract.View2,
        M extends DeviceAddService> extends BasePresenter<T> implements AccountContract.Presenter {
    M deviceStore;

    public DeviceInfoPresenter(T view) {
        super(view);
        // deviceStore is always a new DeviceAddManager cast to M, and validateInput() uses it only
        // for the isReachable check.
        this.deviceStore = (M) new DeviceAddManager();
    }

    @Override
    public String getDefaultUsername() {
        return DeviceAddManager.getAddDeviceInfo().getSerialNumber();
    }

    @Override
    public String getDefaultPassword() {
        // TextUtils.isEmpty is true for null or "", so the view gets "" rather than null when no
        // password is stored.
        if (TextUtils.isEmpty(DeviceAddManager.getAddDeviceInfo().getPassword())) {
            return "";
        }
        return DeviceAddManager.getAddDeviceInfo().getPassword();
    }

    @Override
    public void login() {
        if (!validateInput()) return;

        // The view's getUsername() value becomes the serial number, its canShowProgress() value
        // the user name, and its getServer() value the password.
        DeviceAddManager.getAddDeviceInfo().setSerialNumber(viewRef.get().getUsername());
        DeviceAddManager.getAddDeviceInfo().setUserName(viewRef.get().canShowProgress());
        DeviceAddManager.getAddDeviceInfo().setPassword(viewRef.get().getServer());
        viewRef.get().registerActionReceiver();
    }

    private boolean validateInput() {
        // The checks run in order and stop at the first failure, each with its own toast: empty
        // serial, reachable device, empty canShowProgress() value, then empty getServer() value.
        if ("".equals(viewRef.get().getUsername())) {
            viewRef.get().showToastRes(R.string.dev_msg_sn_null, 0);
            return false;
        }

        // Add type 1 passes 1 to isReachable and any other add type passes 2. In both cases the
        // serial is upper-cased first, and a true result blocks login with the "exists" toast.
        if (DeviceAddManager.getAddDeviceInfo().getAddType() == 1) {
            if (deviceStore.isReachable(viewRef.get().getUsername().toUpperCase(), 1)) {
                viewRef.get().showToastRes(R.string.dev_msg_dev_exsit, 0);
                return false;
            }
        } else if (deviceStore.isReachable(viewRef.get().getUsername().toUpperCase(), 2)) {
            viewRef.get().showToastRes(R.string.dev_msg_dev_exsit, 0);
            return false;
        }

        if ("".equals(viewRef.get().canShowProgress())) {
            viewRef.get().showToastRes(R.string.dev_msg_username_null, 0);
            return false;
        }

        if ("".equals(viewRef.get().getServer())) {
            viewRef.get().showToastRes(R.string.common_msg_pwd_modify_pwd_not_null, 0);
            return false;
        }
        return true;
    }


}
