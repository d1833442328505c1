package com.mm.android.messagemodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.BroadcastUtils;
import com.mm.android.session.ProviderLocator;

public abstract class BaseMessageHandler extends BaseHandler {
    @Override
    public void handleFinally(Message msg) {
        super.handleFinally(msg);
        // The logout broadcast is sent after the base class's final handling, for every message,
        // with msg.arg1 passed as its argument.
        BroadcastUtils.logout(ProviderLocator.getAppProvider().getAppContext(), msg.arg1);
    }
}
