/*
 * Receives download-position callbacks from NetSDK, turns each into a percentage and passes it,
 * together with a file name looked up by download handle, to the shared playback progress
 * listener. A single instance is shared, and other code fills the name map through getFileNames.
 * The data callback does nothing and returns 0.
 */
package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.playmodule.playback.PlaybackCallbacks;

import java.util.HashMap;

public class DownloadCallback implements CB_fDataCallBack, CB_fTimeDownLoadPosCallBack {
    private static volatile DownloadCallback instance;
    /**
     * Keyed by download handle; if a handle has no entry, the listener gets a null file name.
     */
    private HashMap<Long, String> fileNames = new HashMap();

    private DownloadCallback() {
    }

    public static DownloadCallback getInstance() {
        if (instance == null) {
            synchronized (DownloadCallback.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new DownloadCallback();
                }
            }
        }
        return instance;
    }

    public synchronized HashMap<Long, String> getFileNames() {
        return this.fileNames;
    }

    @Override
    public int invoke(long lPlayHandle, int dwDataType, byte[] pBuffer, int dwBufSize) {
        return 0;
    }

    @Override
    public void invoke(long lDownLoadHandle, int dwTotalSize, int dwDownLoadSize, int dwUser, NET_RECORDFILE_INFO net_recordfile_info) {
        // A downloaded size of -1 means finished and is reported as 100; otherwise, for example,
        // 512 of 2048 gives 51200 / 2048 = 25, rounded down.
        int process = dwDownLoadSize == -1 ? 100 : (dwDownLoadSize * 100) / dwTotalSize;
        String fileName = this.fileNames.get(Long.valueOf(lDownLoadHandle));
        if (PlaybackCallbacks.progressListener != null) {
            PlaybackCallbacks.progressListener.onProgress(process, fileName);
        }
    }
}
