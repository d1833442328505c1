package com.mm.android.direct.cctv.playback;

/**
 * Static listener slots shared process-wide; null means no listener.
 */
public class PlaybackCallbacks {
    /**
     * 回调监听
     */
    public static ResultListener errorListener = null;
    public static CompletionListener completionListener = null;
    public static DownloadListener downloadListener = null;

    public static void clearCompletionListener() {
        PlaybackCallbacks.completionListener = null;
    }

    public static void setCompletionListener(CompletionListener completionListener) {
        PlaybackCallbacks.completionListener = completionListener;
    }

    public interface ResultListener {
        /**
         * 异常回调
         * @param channelID 通道号
         * @param errorMsg 错误信息
         */
        void onResult(int channelID, String errorMsg);
    }

    public interface CompletionListener {
        /**
         * 完成回调
         */
        void onCompleted();
    }

    public interface DownloadListener {
        /**
         * Progress of a recording being downloaded (clipped) from the device.
         * @param percent 0 to 100
         * @param fileName the file it is written to
         */
        void onDownloadProgress(int percent, String fileName);
    }
}
