package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): zone troubles. */
public class NET_OUT_GET_ZONES_TROUBLE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nZoneRet;
    public NET_ZONE_TROUBLE_INFO[] stuTroubleInfo = new NET_ZONE_TROUBLE_INFO[72];

    public NET_OUT_GET_ZONES_TROUBLE() {
        for (int i = 0; i < stuTroubleInfo.length; i++) {
            stuTroubleInfo[i] = new NET_ZONE_TROUBLE_INFO();
        }
    }
}
