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
    /** No window holds the audio. */
    public static int NO_WINDOW = -1;
    /** What the detect-area screen draws ("integer_param"): motion grid, region grid, new area. */
    public static int DETECT_TYPE_MOTION = 0;
    public static int DETECT_TYPE_REGION = 1;
    public static int DETECT_TYPE_NEW_AREA = 2;
}
