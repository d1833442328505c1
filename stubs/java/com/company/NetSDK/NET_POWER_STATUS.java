package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): power state of a device. */
public class NET_POWER_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_BATTERY_INFO[] stuBatteries = new NET_BATTERY_INFO[4];
    public boolean bEnable;
    public int nCount;

    public NET_POWER_STATUS() {
        for (int i = 0; i < stuBatteries.length; i++) {
            stuBatteries[i] = new NET_BATTERY_INFO();
        }
    }
}
