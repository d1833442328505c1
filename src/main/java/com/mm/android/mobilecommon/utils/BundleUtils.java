/*
 * Checks whether a Bundle carries the RESTART_MAINACTIVITY key or the "pushAction" key. Only the
 * key's presence counts, whatever its value, and a null Bundle gives false for both checks.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Bundle;

/**
 * 判断Bundle的各种状态
 */
public class BundleUtils {
    /** Bundle取值时用的key值 */
    public static final String RESTART_MAINACTIVITY = "restart_mainactivity";

    /**
     * Bundle是否含有信息，标识进程被kill掉并重启
     * 
     * @param bundle
     * @return
     */
    public static boolean hasRestartMainActivityExtra(Bundle bundle) {
        return bundle != null && bundle.containsKey(RESTART_MAINACTIVITY);
    }

    /**
     * Bundle是否含有信息，标识点击通知栏消息列表其中的一个事件
     * 
     * @param bundle
     * @return
     */
    public static boolean hasPushActionExtra(Bundle bundle) {
        return bundle != null && bundle.containsKey("pushAction");
    }
}
