package com.lorreno.common.download;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's cloud record download engine (libCommonSDK). Downloads of the open
 * platform's cloud records need its record servers, which this machine does not run: a prepared
 * download is answered with a failed state ("-1", type 99 as the SDK reports a stream error).
 * The request is refused the same way when no listener is set.
 */
public class DownloadManager {
    private static DownloadListener sListener;
    private static final Set<Integer> RUNNING = new HashSet<>();

    public static synchronized void setListener(DownloadListener listener) {
        sListener = listener;
    }

    public static void startDownloadWithJsonString(int index, String json) {
        DownloadListener l;
        synchronized (DownloadManager.class) {
            RUNNING.remove(index);
            l = sListener;
        }
        if (l != null) {
            l.onDownloadState(index, "-1", 99);
        }
    }

    public static synchronized void stopDownload(int index) {
        RUNNING.remove(index);
    }
}
