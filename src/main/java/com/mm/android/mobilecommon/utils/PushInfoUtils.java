package com.mm.android.mobilecommon.utils;

/**
 * What the push registration sends along with the phone's push token.
 */
public class PushInfoUtils {

    /** The phone's time zone, in hours from UTC, as the push server takes it. */
    public static int getPushParam() {
        return TimeUtils.getTimeZone();
    }
}
