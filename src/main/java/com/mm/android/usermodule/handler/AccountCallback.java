package com.mm.android.usermodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.BroadcastUtils;
import com.mm.android.session.ProviderLocator;

/**
 * Base for account provider callbacks. Every handled message, after the base handling, also calls
 * BroadcastUtils.logout with msg.arg1.
 */
public abstract class AccountCallback extends BaseHandler {

    /**
     * The result of the account call (what=1 success with obj, what=2 failure with the
     * BusinessException in obj); the callers override this one.
     */
    public void onResult(Message msg) {
    }

    @Override
    public void handleBusiness(Message msg) {
        onResult(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        BroadcastUtils.logout(ProviderLocator.getAppProvider().getContext(), msg.arg1);
    }
}
