/*
 * Result codes of a device login attempt, plus a check that sorts a failing code into the
 * password-type group.
 */
package com.cloud.utils;

public class P2PLoginHelper {
    public static final int LOGIN_RETURN_NO_ERROR = 0;  //登录成功
    public static final int LOGIN_RETURN_NOT_SUPPORT = 3001;  //ipc不支持该版本
    public static final int LOGIN_ERROR_KEY_MISMATCH = 201;  //序列号或者密码错误
    public static final int LOGIN_ERROR_USER_NOTEXIST = 202;  //用户不存在
    public static final int LOGIN_ERROR_TIMEOUT = 203;  //网络超时
    public static final int LOGIN_ERROR_LOGIN_REPEAT = 204;  //重复登陆
    public static final int LOGIN_ERROR_USER_LOCKED = 205;//用户被锁定
    public static final int LOGIN_ERROR_USER_BLACKLIST = 206;//用户被加入黑名单
    public static final int LOGIN_ERROR_SYSTEM_BUSY = 207;//系统繁忙
    public static final int LOGIN_ERROR_SUBCONNECT_FAILED = 208;//回连子服务器失败
    public static final int LOGIN_ERROR_MAINCONNECT_FAILED = 209;//回连主服务器失败
    public static final int LOGIN_ERROR_OVER_MAX_CONNECT = 210;//连接数超过最大连接数
    public static final int LOGIN_ERROR_ONLY_SUPPORT_THREE_PROTOCOL = 211;//协议版本号不支持
    public static final int LOGIN_ERROR_NO_USB_KEY = 212;//没有加密锁
    public static final int LOGIN_ERROR_IP_UNAUTHORIZED = 213;//IP未授权
    /**
     * isDevPwdError counts 217 as a password error, like 201, 202 and 205, while it counts 203,
     * 204 and 206 to 213 as other failures.
     */
    public static final int LOGIN_ERROR_KEY_OR_USER_MISMATCH = 217;//用户名或密码错误
    public static final int LOGIN_ERROR_P2P_FAILED = 100;//与云平台建立连接失败

    /**
     * 判断登录设备失败是否为密码类错误
     */
    public static boolean isDevPwdError(int msgId) {
        // The listed cases fall through to one return true; every other value, including 0 for
        // success and 203 for a timeout, gives false. The hex cases are int literals with the top
        // bit set, so they only match negative msgId values.
        switch (msgId) {
            case 0x80000064:
            case 0x80000075:
            case 0x80000065:
            case LOGIN_ERROR_KEY_MISMATCH: //设备密码错误与设备序列号错误都为这一个返回值
            case LOGIN_ERROR_USER_NOTEXIST: //用户不存在
            case LOGIN_ERROR_KEY_OR_USER_MISMATCH: //用户名密码错误
            case 0x80000068:
            case LOGIN_ERROR_USER_LOCKED: //用户被锁定
                return true;
        }
        return false;
    }
}
