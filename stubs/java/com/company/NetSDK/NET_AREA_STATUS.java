package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): state of an area. */
public class NET_AREA_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_ZONE_STATUS[] stuZoneStatus = new NET_ZONE_STATUS[72];
    public int nArea;
    public int nZoneRet;
    public int emStatus;

    public NET_AREA_STATUS() {
        for (int i = 0; i < stuZoneStatus.length; i++) {
            stuZoneStatus[i] = new NET_ZONE_STATUS();
        }
    }
}
