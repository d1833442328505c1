package com.mm.android.direct.more.contract;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;
import com.mm.buss.commonmodule.device.SecurityCodeResetTask;

/**
 * Contract between the More screen and its presenter: the device password reset from a scanned
 * security code.
 */
public interface DeviceSettingContract {
    interface DeviceSettingView extends MvpView {
    }

    interface DeviceSettingPresenter extends PresenterLifecycle {
        /**
         * Asks for the reset of a device password with the text scanned from the device's reset
         * code and the app's vendor name; the answer goes to callback.onResetResult (reason 1: the
         * request was taken).
         */
        void requestPasswordReset(SecurityCodeResetTask.ResetCallback callback, String securityCode, String vendor);
    }
}
