package com.mm.android.mobilecommon.errortip;

import android.content.Context;

/**
 * Messages for the cloud's business error codes (msg.arg1 of a failed call), from the table of
 * ErrorMessageMapper: every code gets a message, unknown ones the generic tip.
 */
public class ErrorMessages {

    public static int getErrorResId(int errorCode) {
        return ErrorMessageMapper.getTipResId(errorCode);
    }

    /** The message text; "" without a context. */
    public static String getErrorMessage(int errorCode, Context context) {
        return context == null ? "" : context.getString(getErrorResId(errorCode));
    }

    public static String getErrorMessageByCode(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }
}
