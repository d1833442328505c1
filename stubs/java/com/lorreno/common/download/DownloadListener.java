package com.lorreno.common.download;

/**
 * Stand-in for the maker's download callback interface (libCommonSDK).
 */
public interface DownloadListener {
    void onDownloadState(int index, String code, int type);

    void onDownloadReceiveData(int index, int size);
}
