package com.mm.android.playmodule.helper;

/**
 * Fields are static but not final, so any code can change them at runtime.
 */
public class PlayConstants {
    public static int INVALID_INDEX = -1;
    public static int MAX_WINDOW_COUNT = 5;
    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_PAUSED = 2;
    /**
     * Two-character separator used between joined values.
     */
    public static String SEPARATOR = "&&";
    public static long TIMEOUT_MS = 5000;
}
