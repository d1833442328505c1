/*
 * Static slots for playback hooks: a ResetListener, set and cleared by the two helpers, and an
 * ErrorListener that has no setter, so callers assign the public field directly.
 */
package com.mm.android.direct.door.playback;

public class PlaybackCallbacks {

    public static ResetListener resetListener = null;
    public static ErrorListener errorListener = null;

    public static void setResetListener(ResetListener listener) {
        resetListener = listener;
    }

    public static void clearResetListener() {
        resetListener = null;
    }

    public static interface ResetListener {
        public void playNext();
    }

    public static interface ErrorListener {
        public void onPlayError(int window, String error);
    }
}
