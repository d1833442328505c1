package com.mm.android.mobilecommon.errortip;

import android.content.Context;

/**
 * The message text of a business error code under the name the video messages use: see
 * ErrorMessages.
 */
public class BusinessErrorTip {

    public static String getErrorTip(int errorCode, Context context) {
        return ErrorMessages.getErrorMessage(errorCode, context);
    }
}
