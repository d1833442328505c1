/*
 * Handler base that, after BaseHandler's onMessage handling, passes the message's arg1 to
 * BroadcastUtils.logout, but only when it was built with a Context.
 */
package com.mm.android.mobilecommon.base.handler;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.BroadcastUtils;

public abstract class LCBusinessHandler extends BaseHandler {


    Context context;

    /**
     * Leaves context null, so onMessage skips the logout call.
     */
    public LCBusinessHandler() {
    }


    public LCBusinessHandler(Context context) {
        this.context = context;
    }

    /** Handles on the given thread's looper; no logout broadcast (no context). */
    public LCBusinessHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        if (context != null) {
            BroadcastUtils.logout(context, msg.arg1);
        }

    }
}
