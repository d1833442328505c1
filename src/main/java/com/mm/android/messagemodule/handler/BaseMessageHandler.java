package com.mm.android.messagemodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.BroadcastUtils;
import com.mm.android.session.ProviderLocator;

public abstract class BaseMessageHandler extends BaseHandler {

    private volatile boolean canceled;

    /**
     * A released handler drops the results still to come (the screen that made it is gone).
     */
    public void release() {
        canceled = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void onMessage(Message msg) {
        if (canceled) {
            return;
        }
        super.onMessage(msg);
    }

    @Override
    public void handleBusiness(Message msg) {
        handleResult(msg);
    }

    /**
     * The result of the message call: what=1 with the data in obj, otherwise the error code in
     * arg1. Subclasses override this one or onResult.
     */
    public void handleResult(Message msg) {
        onResult(msg);
    }

    public void onResult(Message msg) {
    }

    @Override
    public void handleFinally(Message msg) {
        super.handleFinally(msg);
        // The logout broadcast is sent after the base class's final handling, for every message,
        // with msg.arg1 passed as its argument.
        BroadcastUtils.logout(ProviderLocator.getAppProvider().getAppContext(), msg.arg1);
    }
}
