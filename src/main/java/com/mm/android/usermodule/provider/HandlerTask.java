package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A piece of account/cloud work that starts on an IO thread as soon as it is created
 * ({@code new HandlerTask(handler) { public void execute() {...} };}). execute() posts its own
 * results to the handler; a BusinessException it throws reaches the handler as what=2 with the
 * error code in arg1, the same way as the provider's other background calls.
 */
public abstract class HandlerTask {

    private static final RxTaskManager taskManager = new RxTaskManager();

    public HandlerTask(Handler handler) {
        taskManager.subscribeOnIo(new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                execute();
            }
        });
    }

    public abstract void execute() throws BusinessException;
}
