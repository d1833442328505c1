package com.mm.android.mobilecommon.errortip;

import android.content.Context;

/**
 * The message text of a business error code under the name the message lists use: see
 * ErrorMessages.
 */
public class ErrorTip {

    public static String getErrorText(int errorCode, Context context) {
        return ErrorMessages.getErrorMessage(errorCode, context);
    }
}
