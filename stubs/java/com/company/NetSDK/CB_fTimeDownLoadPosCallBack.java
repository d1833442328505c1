package com.company.NetSDK;

/** Stands in for the device SDK (com.company.NetSDK, not served): called with the progress of a download by time. */
public interface CB_fTimeDownLoadPosCallBack {
    void invoke(long lPlayHandle, int dwTotalSize, int dwDownLoadSize, int index, NET_RECORDFILE_INFO recordfileinfo);
}
