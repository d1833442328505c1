package com.mm.android.direct.cloud.storage;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.BroadcastUtils;
import com.mm.android.session.ProviderLocator;

/**
 * On an error, also sends a logout broadcast carrying the error code from msg.arg1.
 */
public abstract class CloudCallback extends BaseHandler {
    @Override
    public void handleError(Message msg) {
        super.handleError(msg);

        BroadcastUtils.logout(ProviderLocator.getAppProvider().getAppContext(), msg.arg1);
    }
}
