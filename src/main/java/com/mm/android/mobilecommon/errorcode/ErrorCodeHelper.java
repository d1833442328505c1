package com.mm.android.mobilecommon.errorcode;

/**
 * Messages for the device SDK's error codes (a failed device login or config call): the table of
 * com.mm.android.direct.commonmodule.utility.ErrorMessages (getErrorMessage(code, context)).
 */
public class ErrorCodeHelper extends com.mm.android.direct.commonmodule.utility.ErrorMessages {
}
