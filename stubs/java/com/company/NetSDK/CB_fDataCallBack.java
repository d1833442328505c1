package com.company.NetSDK;

/** Stands in for the device SDK (com.company.NetSDK, not served): called with the data of a download. */
public interface CB_fDataCallBack {
    int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize);
}
