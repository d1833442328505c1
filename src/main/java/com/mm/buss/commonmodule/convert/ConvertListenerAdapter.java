/*
 * Routes the SDK converter callbacks to two abstract handlers and keeps the argument order: the
 * first value is the status or error code, the second the converter index.
 */
package com.mm.buss.commonmodule.convert;

import com.lorreno.opensdk.LCOpenSDK_ConvertListener;

public abstract class ConvertListenerAdapter implements LCOpenSDK_ConvertListener {
    public abstract void handleProgress(int status, int index);
    public abstract void handleError(int error, int index);

    @Override
    public void onConvertError(int i, int i1) {
        handleError(i, i1);
    }

    @Override
    public void onConvertProgress(int i, int i1) {
        handleProgress(i, i1);
    }
}
