package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): zones of the areas. */
public class NET_OUT_GET_AREAZONES implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nAreaRet;
    public NET_AREA_INFO[] stuAreaInfo = new NET_AREA_INFO[8];

    public NET_OUT_GET_AREAZONES() {
        for (int i = 0; i < stuAreaInfo.length; i++) {
            stuAreaInfo[i] = new NET_AREA_INFO();
        }
    }
}
