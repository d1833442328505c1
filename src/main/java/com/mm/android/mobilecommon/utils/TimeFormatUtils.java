package com.mm.android.mobilecommon.utils;

/**
 * Date and time formats under the name some screens use: see TimeUtils.
 */
public class TimeFormatUtils extends TimeUtils {
}
