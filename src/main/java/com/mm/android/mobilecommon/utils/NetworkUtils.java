/*
 * Asks the system connectivity service about the active network: whether it is usable, and whether
 * it is Wi-Fi or absent.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关工具类
 */
public class NetworkUtils {

    /**
     * 获取网络是否可用
     * 
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // False when there is no active network or the system marks it unavailable; a missing
            // ConnectivityManager also leaves the initial false.
            isAvailable = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
        }
        return isAvailable;
    }

    /**
     * 当前是否为WIFI连接或者没有网络连接
     * 
     * @param context
     * @return
     */
    public static boolean isWifiOrNoNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True on Wi-Fi and also when there is no active network at all; any other type, such as
        // mobile data, gives false. isAvailable() is not consulted, so only the type decides.
        return activeNetworkInfo == null || activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
