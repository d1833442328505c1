/*
 * Numeric error codes: server result codes in one nested interface and locally raised login
 * failures in another.
 */
package com.cloud.utils;

public class ErrorCode {

    private static final int BASE_ERROR_CODE = 10000;

    /**
     * service base error code
     */
    public interface ServiceErrorCode {
        int SUCCESS = 20000;
        int USER_OR_PASSWORD_ERROR = 40001;
        int USER_LOGIN_ELSEWHERE = 40006;
        int TOKEN_INVALID = 40112;
        int DEVICE_BOUND_BY_SELF = 40116;
        int IP_IN_BLOCK_LIST = 40050;
        int MODIFY_PASSWORD_ERROR = 40035;
        int USER_NOT_ACTIVIVATED = 50010;
        int MAIL_REGISTERED = 40217;
        int MAIL_NOT_SIGNED_UP = 40218;
        int VERIFY_CODE_NOT_EXIT_OR_EXPIRED = 40219;
        int VERIFY_CODE_WRONG = 40220;
        int ACCOUNT_LOCKED = 40225;

    }

    /**
     * login module error code
     */
    private static final int LOGIN_MODULE_ERROR_CODE = 20000;

    public interface LoginModule {
        /**
         * These are offsets from the private base 20000, giving 20001 and 20002; the base equals
         * ServiceErrorCode.SUCCESS, so these values sit just above the server's success code.
         */
        int FACEBOOK_AUTHORIZE_FAILED = LOGIN_MODULE_ERROR_CODE + 1;
        int GET_FACEBOOK_USER_INFO_ERROR = LOGIN_MODULE_ERROR_CODE + 2;
    }

}
