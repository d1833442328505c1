package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a page of wireless device states. */
public class NET_GET_WIRELESS_DEVICE_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nStartIndex;
    public int nQueryNum;
    public int nRetQueryNum;
    public NET_WIRELESS_DEVICE_INFO[] pstuDeviceInfo;

    public NET_GET_WIRELESS_DEVICE_STATE(int maxCount) {
        nQueryNum = maxCount;
        pstuDeviceInfo = new NET_WIRELESS_DEVICE_INFO[maxCount];
        for (int i = 0; i < maxCount; i++) {
            pstuDeviceInfo[i] = new NET_WIRELESS_DEVICE_INFO();
        }
    }
}
