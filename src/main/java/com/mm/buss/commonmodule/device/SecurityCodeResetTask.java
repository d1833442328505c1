package com.mm.buss.commonmodule.device;

import android.os.AsyncTask;

import com.mm.android.converter.TelberenSaasClient;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.telberen.client.api.device.manager.SecurityCodeReset;

/**
 * The request to reset a device password with the security code scanned from the device: the code
 * and the vendor name go to the reset service through the app's cloud client.
 */
public class SecurityCodeResetTask extends AsyncTask<String, Void, Integer> {
    /** The answer to a reset request: reason 1 when the request was taken, otherwise the reason and its message. */
    public interface ResetCallback {
        void onResetResult(int reason, String reasonMessage);
    }

    private final ResetCallback callback;
    private final String securityCode;
    private final String vendor;
    private String reasonMessage = "";

    public SecurityCodeResetTask(ResetCallback callback, String securityCode, String vendor) {
        this.callback = callback;
        this.securityCode = securityCode;
        this.vendor = vendor;
    }

    @Override
    protected Integer doInBackground(String... params) {
        SecurityCodeReset request = new SecurityCodeReset();
        request.data.securityCode = securityCode;
        request.data.vendor = vendor;
        try {
            TelberenSaasClient.getInstance().requestWithDefaultTimeout(request);
            return 1;
        } catch (BusinessException e) {
            reasonMessage = e.errorDescription;
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer reason) {
        if (callback != null) {
            callback.onResetResult(reason, reasonMessage);
        }
    }
}
