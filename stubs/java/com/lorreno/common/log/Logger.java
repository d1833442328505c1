package com.lorreno.common.log;

import android.util.Log;

/**
 * Stand-in for the maker's SDK logger (com.lorreno.common.log.Logger of the CommonSDK library):
 * writes to logcat, filtered by the level set through setLogLevel; setLogFile only records where
 * the maker's library would keep its log file.
 */
public class Logger {
    private static volatile int sLevel = 0;
    private static volatile String sLogFile;

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The SDK levels are the android.util.Log levels; masks are module names, not used here.
     */
    public static void setLogLevel(int level, String masks) {
        sLevel = level;
    }

    public static void setLogFile(String fileName, int maxSize, int maxCount) {
        sLogFile = fileName;
    }
}
