package com.company.NetSDK;

/** Stands in for the device SDK (com.company.NetSDK, not served): called with the progress of a file download. */
public interface CB_fDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize);
}
