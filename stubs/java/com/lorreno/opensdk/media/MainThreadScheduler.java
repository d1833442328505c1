package com.lorreno.opensdk.media;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maker's SDK helper that hands a callback to the main (UI) thread: runs it at
 * once when already on the main thread, otherwise posts it to the main looper.
 */
public class MainThreadScheduler {
    private static Handler sHandler;

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (MainThreadScheduler.class) {
            if (sHandler == null) {
                sHandler = new Handler(Looper.getMainLooper());
            }
        }
        sHandler.post(runnable);
    }
}
