package com.mm.android.mobilecommon.errortip;

/**
 * The message resource of a business error code under the name the message centre uses: see
 * ErrorMessages.
 */
public class ErrorTipHelper {

    public static int getErrorTip(int errorCode) {
        return ErrorMessages.getErrorResId(errorCode);
    }
}
