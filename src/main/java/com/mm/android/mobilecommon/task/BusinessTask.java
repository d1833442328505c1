package com.mm.android.mobilecommon.task;

import android.os.Handler;

import com.mm.android.mobilecommon.async.HandlerOnSubscribe;

/**
 * A background job (doInBackground) whose BusinessException goes to the handler as what=2 (see
 * HandlerOnSubscribe); run it with TaskRunner.subscribeOnMain.
 */
public abstract class BusinessTask extends HandlerOnSubscribe {
    public BusinessTask(Handler handler) {
        super(handler);
    }
}
