package com.mm.buss.commonmodule.device;

/**
 * The request to reset a device password with the security code scanned from the device.
 */
public class SecurityCodeResetTask {

    /** The answer to a reset request: reason 1 when the request was taken, otherwise the reason and its message. */
    public interface ResetCallback {
        void onResetResult(int reason, String reasonMessage);
    }
}
