package com.mm.android.mobilecommon.task;

import android.os.Handler;

import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A background job written as doBusiness, which sends its result to the handler itself; a
 * BusinessException goes to the handler as what=2 (see HandlerOnSubscribe). Run it with
 * TaskRunner.execute.
 */
public abstract class HandlerTask extends HandlerOnSubscribe {
    public HandlerTask(Handler handler) {
        super(handler);
    }

    public abstract void doBusiness() throws BusinessException;

    @Override
    public void doInBackground() throws BusinessException {
        doBusiness();
    }
}
