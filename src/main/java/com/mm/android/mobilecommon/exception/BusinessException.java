package com.mm.android.mobilecommon.exception;

/**
 * A failed business call: errorCode is the code that ErrorMessages/ErrorMessageMapper turn into a
 * message (server, SDK or local codes such as 9, 11 no connection, 12 no network), and
 * errorDescription the text that came with it, if any. HandlerOnSubscribe sends it to the
 * handler as what=2, arg1=errorCode, arg2=expandCode, obj=the exception.
 */
public class BusinessException extends Exception {
    public int errorCode = 1;
    public String errorDescription = "";
    /** A second code some calls add (e.g. remaining tries); 0 when none. */
    public int expandCode = 0;

    public BusinessException() {
        super();
    }

    public BusinessException(int errorCode) {
        super("error code " + errorCode);
        this.errorCode = errorCode;
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public BusinessException(Throwable cause) {
        super(cause);
        if (cause != null && cause.getMessage() != null) {
            this.errorDescription = cause.getMessage();
        }
    }
}
