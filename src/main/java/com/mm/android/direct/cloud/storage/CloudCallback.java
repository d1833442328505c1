package com.mm.android.direct.cloud.storage;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.BroadcastUtils;
import com.mm.android.session.ProviderLocator;

/**
 * On an error, also sends a logout broadcast carrying the error code from msg.arg1.
 */
public abstract class CloudCallback extends BaseHandler {
    private volatile boolean canceled = false;

    /** Drops the replies still to come (a newer request replaces this one). */
    public void cancel() {
        canceled = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void handleBusiness(Message msg) {
        if (!canceled) {
            handleResult(msg);
        }
    }

    /** The reply of the cloud call (what 1 result in obj, 2 error code in arg1). */
    public void handleResult(Message msg) {
        handleMessage2(msg);
    }

    public void handleMessage2(Message msg) {
    }

    @Override
    public void handleError(Message msg) {
        super.handleError(msg);

        BroadcastUtils.logout(ProviderLocator.getAppProvider().getAppContext(), msg.arg1);
    }
}
