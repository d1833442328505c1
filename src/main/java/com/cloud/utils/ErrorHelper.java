/*
 * A flat list of int result codes: server replies, device-adding failures, and app-side codes
 * built from a base of 60000. Several server values repeat those in ErrorCode.ServiceErrorCode, so
 * comparisons give the same answer with either class as long as both keep the same numbers.
 */
package com.cloud.utils;

public class ErrorHelper {

    //服务端返回错误码
    public static final int SUCCESS = 20000;
    public static final int USER_OR_PASSWORD_ERROR = 40001;   //用户名密码错误
    public static final int LOGIN_TOKEN_INVALID = 40004;
    public static final int USER_LOGIN_ELSEWHERE = 40006;     //用户在其他地方登录
    public static final int ILLEGAL_SERIAL_NUMBER = 40007;
    public static final int DEVICE_UNBINDING = 40111;         //解绑设备
    public static final int TOKEN_INVALID = 40112;            //token 无效
    public static final int DEVICE_BINDING = 40108;           //绑定设备
    /**
     * This code falls in the 20000 range next to SUCCESS rather than the 40000 range of the other
     * server errors, so a check such as code >= 40000 does not catch it.
     */
    public static final int DEVICE_BIND_FAILED = 20400;
    public static final int IP_IN_BLOCK_LIST = 40050;
    public static final int USER_NOT_ACTIVIVATED = 50010;     //用户未激活
    public static final int MODIFY_SAME_PASSWORD = 40212;     //新密码与旧密码相同
    public static final int DEVICE_BOUND_BY_SELF = 40116;

    public static final int SN_NOT_MATCH_CODE = 40222;        //序列号和二维码不匹配
    public static final int VERIFY_CODE_NOT_EXIT_OR_EXPIRED = 40219;  //验证码不存在或者过期
    public static final int VERIFY_CODE_WRONG = 40220;         //验证码错误

    public static final int MODIFY_OLD_PASSWORD_ERROR = 40213;//修改密码时旧密码错误
    public static final int ACCOUNT_LOCKED = 40225; //账号锁定

    //添加设备错误码
    public static final int ADD_DEV_WIFI_CONFIG_FAILED = 69217;
    public static final int ADD_DEVICE_INIT_FAILED = 69218;

    //自定义错误码
    public static final int SHARE_MAX = 40206;
    public static final int SHARE_USER_NOT_EXIST = 40207;
    public static final int BASE_CUSTOM_ERROR = 60000;
    /**
     * Custom codes are offsets from BASE_CUSTOM_ERROR, so ERROR is 60001 and TO_JSON_ERROR 60007;
     * a new one takes the next free offset, 8.
     */
    public static final int ERROR = BASE_CUSTOM_ERROR + 1;                      //普通错误
    public static final int UNKNOW_ERROR = BASE_CUSTOM_ERROR + 2;               //未知错误
    public static final int NOT_SUPPORT_DEVICE_ERROR = BASE_CUSTOM_ERROR + 3;   //当前设备目前不支持
    public static final int GET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 4;
    public static final int SET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 5;
    public static final int NO_ALARMOUT_CHANNEL = BASE_CUSTOM_ERROR + 6;
    public static final int TO_JSON_ERROR = BASE_CUSTOM_ERROR + 7;

    //CloudSDK
    public static final int CLOUDCOMPONTENT_TIME_OUT = 300003;

}
