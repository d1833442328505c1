/*
 * Drives a cloud-access on/off switch for a device being added. handleBundle stores the device MAC
 * from the incoming bundle, and setState starts an InitDeviceAccessTask with that MAC, a fixed
 * user name and the stored password. The task reports back through onResult because the presenter
 * is its InitResultListener. Both onResult and the exit dialog set the switch from the shared
 * add-device info's isCloudLogin flag, not from the value that was requested.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.content.Context;
import android.os.Bundle;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.ToggleContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.deviceinit.InitDeviceAccessTask;
import com.mm.buss.commonmodule.deviceinit.InitResultListener;

public class CloudAccessPresenter<T extends ToggleContract.View2> extends BasePresenter<T> implements ToggleContract.Presenter, InitResultListener {
    private String mac;

    private Context context;

    /**
     * The context is kept for building the dialog and for resolving string resources.
     */
    public CloudAccessPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void onClose() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setMessage(R.string.init_device_cloud_exit_tips);
        builder.setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // Confirming puts the switch back to the state held in isCloudLogin.
                if (DeviceAddManager.getAddDeviceInfo().isCloudLogin()) {
                    viewRef.get().onSwitchOn();
                } else {
                    viewRef.get().onSwitchOff();
                }
            }
        });
        builder.setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // Cancel leaves the switch as the user set it.
                return;
            }
        });
        builder.show();
    }

    @Override
    public void onResult(int resultCode) {
        // Runs when the access task finishes and first closes the progress opened in setState.
        viewRef.get().hideProgress();
        LogHelper.d("blue", "cloud access resultCode=" + resultCode, null);
        // The same success string is shown for every resultCode, and only the log line carries the
        // code.
        viewRef.get().showToast(context.getResources().getString(R.string.device_init_succeed), 20000);
        if (DeviceAddManager.getAddDeviceInfo().isCloudLogin()) {
            viewRef.get().onSwitchOn();
        } else {
            viewRef.get().onSwitchOff();
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            // mac stays null if no bundle arrives, so handleBundle must run before setState.
            mac = bundle.getString("mac");
            LogHelper.d("blue", "cloud access mac = " + mac, null);
        }
    }

    @Override
    public void setState(boolean isOpen, boolean isUpdate) {
        // The progress blocks the view until onResult hides it.
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        InitDeviceAccessTask task = new InitDeviceAccessTask(isOpen, isUpdate, this);
        // Task parameters are positional: the MAC, then the user name, then the password from the
        // shared add-device info.
        task.execute(new String[]{
                mac,
                "admin",
                DeviceAddManager.getAddDeviceInfo().getPassword()
        });
    }
}
