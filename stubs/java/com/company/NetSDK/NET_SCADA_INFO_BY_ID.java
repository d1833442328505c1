package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): measured points of a solar device. */
public class NET_SCADA_INFO_BY_ID implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSensorID = new byte[64];
    public boolean bIsHandle;
    public int nIDs;
    public int nRetCount;
    public NET_SCADA_POINT_INFO[] pstuInfo;

    public NET_SCADA_INFO_BY_ID(int maxCount) {
        pstuInfo = new NET_SCADA_POINT_INFO[maxCount];
        for (int i = 0; i < maxCount; i++) {
            pstuInfo[i] = new NET_SCADA_POINT_INFO();
        }
    }
}
