package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): WLAN access points. */
public class NET_OUT_WLAN_ACCESSPOINT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nCount;
    public NET_WLAN_ACCESSPOINT_INFO[] stuInfo = new NET_WLAN_ACCESSPOINT_INFO[128];

    public NET_OUT_WLAN_ACCESSPOINT() {
        for (int i = 0; i < stuInfo.length; i++) {
            stuInfo[i] = new NET_WLAN_ACCESSPOINT_INFO();
        }
    }
}
