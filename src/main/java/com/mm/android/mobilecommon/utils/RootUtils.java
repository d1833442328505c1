/*
 * Reports the device as rooted when a su binary exists at either checked path.
 */
package com.mm.android.mobilecommon.utils;

import java.io.File;

/**
 * 是否root的工具类
 */
public class RootUtils {
    public static boolean isDeviceRooted() {
        return new File("/system/bin/su").exists() || new File("system/xbin/su").exists();
    }
}
