/*
 * Prints tagged, timestamped log lines to standard output, one static method per level; each puts
 * the bracketed level and the local time from localDate in front of the message.
 */
package com.lorreno.opensdk.api.utils;

import java.util.Calendar;

/**
 * 日志输出类.
 */
public class BaseLogger {

    public static void d(String args) {
        System.out.println("[debug] " + localDate() + " " + args);
    }

    public static void e(String args) {
        System.out.println("[error] " + localDate() + " " + args);
    }

    public static void i(String args) {
        System.out.println("[info] " + localDate() + " " + args);
    }

    /**
     * Fields are not zero-padded, so month 3, minute 7 and millisecond 45 appear as 3, 7 and 45;
     * MONTH counts from zero, hence the +1.
     */
    private static String localDate() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + " " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + "." + cal.get(Calendar.MILLISECOND) + "";
    }

    public static void v(String args) {
        System.out.println("[verbose] " + localDate() + " " + args);
    }

    public static void w(String args) {
        System.out.println("[warn] " + localDate() + " " + args);
    }

}
