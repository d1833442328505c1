package com.mm.android.playmodule.playback;

/**
 * Holds listeners in static fields, so one listener of each kind exists per process and outlives
 * any screen that set it.
 */
public class PlaybackCallbacks {

    public static ProgressListener progressListener = null;

    public static CompletionListener completionListener = null;

    /**
     * Callers should clear their listener when done, as the static reference keeps it reachable.
     */
    public static void clearProgressListener() {
        progressListener = null;
    }

    public static void setCompletionListener(CompletionListener l) {
        completionListener = l;
    }

    public static void setProgressListener(ProgressListener l) {
        progressListener = l;
    }

    public interface ProgressListener {
        void onProgress(int percent, String text);
    }

    public interface CompletionListener {
        /** The played record reached its end. */
        void onCompleted();

        /** The playback window closed: the listener takes itself off. */
        void clearCompletionListener();
    }

    public static void clearCompletionListener() {
        completionListener = null;
    }

    /** The playing screen went away: neither listener is kept. */
    public static void release() {
        progressListener = null;
        completionListener = null;
    }
}
