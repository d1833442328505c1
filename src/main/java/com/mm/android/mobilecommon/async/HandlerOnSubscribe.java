/*
 * Runs a background job when an Rx observable is subscribed and reports its failure to a Handler
 * held only weakly. Subclasses override doInBackground or handleBusiness, and call turns any
 * exception into a message with what value 2 for that Handler.
 */
package com.mm.android.mobilecommon.async;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class HandlerOnSubscribe implements Observable.OnSubscribe {

    //do not hold a strong or static reference
    private WeakReference<Handler> handlerRef;

    public HandlerOnSubscribe(Handler handler) {
        handlerRef = new WeakReference<>(handler);
    }

    /** The job, run on the background thread; written as doInBackground or as handleBusiness. */
    public void doInBackground() throws BusinessException {
        handleBusiness();
    }

    public void handleBusiness() throws BusinessException {
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    @Override
    public void call(Object o) {
        try {
            doInBackground();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                // arg1 and arg2 carry the exception's errorCode and expandCode, and obj carries
                // the exception itself.
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A cleared reference means the Handler's owner is gone, so the failure is dropped
            // without a message.
            Handler handler = getHandler();
            if (handler != null) {
                // Other exceptions become arg1 and arg2 of 1 and a fresh BusinessException, so
                // receivers handle one message shape.
                handler.obtainMessage(2, 1, 1, new BusinessException()).sendToTarget();
            }
        }
    }

}
