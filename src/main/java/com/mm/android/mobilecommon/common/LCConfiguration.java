/*
 * Holds process-wide mutable static settings and action-name strings that any caller can read or
 * overwrite, plus the AddDeviceStage enum.
 */
package com.mm.android.mobilecommon.common;

public class LCConfiguration {

    public static boolean debugEnabled = false;
    public static String updatePhotoAction = "updatePhoto";
    public static String resetPhotoAction = "resetPhoto";
    public static String vendorTag = "examplevendor";
    public static int retryCount = 0;

    public static float scaleFactor = 1.5f;
    public static int statusCode = 0;

    public static boolean checkOnStart = true;
    public static boolean autoRefresh = true;
    public static boolean showProgress = true;

    /**
     * The stages are declared in a fixed order, so ordinal() and values() follow that order.
     */
    public enum AddDeviceStage {
        QUERY_STATUS,
        INITING,
        MODEFY_IP,
        ENABLE_DHCP,
        CONFIG
    }

    public static String deviceStatusChangedAction = "device_status_changed";
}
