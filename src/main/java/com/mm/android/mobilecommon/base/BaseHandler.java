package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the result of a background business call on the main thread. The messages follow the
 * business convention: what=1 success (obj the result), what=2 failure (arg1 the error code, obj
 * the BusinessException). Each message goes to handleError (failures only), then handleBusiness,
 * then handleFinally; subclasses hook into any of them. After cancel() nothing is handled.
 */
public abstract class BaseHandler extends Handler {
    public static final int WHAT_SUCCESS = 1;
    public static final int WHAT_ERROR = 2;

    private volatile boolean cancelled = false;

    public BaseHandler() {
        super(Looper.getMainLooper());
    }

    public BaseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (cancelled) {
            return;
        }
        onMessage(msg);
    }

    /** Drops the pending messages and every later one: the caller no longer wants the result. */
    public void cancel() {
        cancelled = true;
        removeCallbacksAndMessages(null);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void onMessage(Message msg) {
        try {
            if (msg.what == WHAT_ERROR) {
                handleError(msg);
            }
            handleBusiness(msg);
        } finally {
            handleFinally(msg);
        }
    }

    /** The result; handlers that take over onMessage (e.g. list handlers) need not implement it. */
    public void handleBusiness(Message msg) {
    }

    public void handleError(Message msg) {
    }

    public void handleFinally(Message msg) {
    }
}
