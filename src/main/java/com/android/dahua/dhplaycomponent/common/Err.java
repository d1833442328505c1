package com.android.dahua.dhplaycomponent.common;

/**
 * 错误
 */

public class Err {
    /**
     * 成功
     */
    public static final int OK = 0;

    /**
     * 失败
     */
    public static final int NG = 1;
}
