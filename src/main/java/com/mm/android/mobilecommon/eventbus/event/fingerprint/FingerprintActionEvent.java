/*
 * Gathers the message texts of fingerprint events as public constants, so the code that posts an
 * event and the code that receives it compare against one shared value. The constructor hands its
 * message straight to BaseEvent.
 */
package com.mm.android.mobilecommon.eventbus.event.fingerprint;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Steps of the fingerprint login / app-password dialogs; the message is one of the names below.
 */
public class FingerprintActionEvent extends BaseEvent {
    /**
     * Every constant has its own text, so a subscriber tells steps apart by comparing the message.
     * Success, failed and error come once for the lg names and once for the actPwd names, and each
     * group has dialog-close names as well.
     */
    public static final String lgSuccess = "fingerprint_login_success";
    public static final String lgFailed = "fingerprint_login_failed";
    public static final String lgError = "fingerprint_login_error";
    public static final String lgSuccessDialogCloseBack = "fingerprint_login_success_dialog_close";
    public static final String lgErrorDialogCloseBack = "fingerprint_login_error_dialog_close";
    public static final String actPwdSuccess = "fingerprint_account_pwd_success";
    public static final String actPwdFailed = "fingerprint_account_pwd_failed";
    public static final String actPwdError = "fingerprint_account_pwd_error";
    public static final String actPwdErrorDialogCloseBack = "fingerprint_account_pwd_error_dialog_close";
    public static final String deviceLocked = "fingerprint_device_locked";
    public static final String stopAuthenticate = "fingerprint_stop_authenticate";
    public static final String identityCancel = "fingerprint_identity_cancel";
    public static final String firstOpenDialog = "fingerprint_first_open_dialog";
    public static final String firstOpenDialogFinish = "fingerprint_first_open_dialog_finish";
    public static final String toLoginActivity = "fingerprint_to_login_activity";
    public static final String toCancelDialog = "fingerprint_to_cancel_dialog";
    /**
     * Subscribers match the string value rather than the field name, so the value must stay the
     * same even if the field is renamed.
     */
    public static final String forbitFp = "fingerprint_forbid";

    /**
     * The message is not checked against these constants; any string, null included, goes to
     * BaseEvent as given.
     */
    public FingerprintActionEvent(String message) {
        super(message);
    }
}
