/*
 * Starts a security-code password reset for the More screen: it shows a wait message on the view
 * if one is still attached, then runs the reset task, whose outcome goes to the caller's callback.
 */
package com.mm.android.direct.more.presenter;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.more.contract.DeviceSettingContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.SecurityCodeResetTask;

/**
 * Presenter of the More screen.
 */
public class DeviceSettingPresenterImpl<T extends DeviceSettingContract.DeviceSettingView> extends BasePresenter<T> implements DeviceSettingContract.DeviceSettingPresenter {

    public DeviceSettingPresenterImpl(T view) {
        super(view);
    }

    /** Sends the reset request; the screen waits until callback.onResetResult (which hides the wait). */
    @Override
    public void requestPasswordReset(SecurityCodeResetTask.ResetCallback callback, String securityCode, String vendor) {
        T view = viewRef.get();
        if (view != null) {
            view.showProgress(R.string.common_msg_wait, false);
        }
        // The task runs even when the view is gone, so the request still goes out and its result
        // reaches the callback.
        new SecurityCodeResetTask(callback, securityCode, vendor).execute();
    }
}
