package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): states of the areas. */
public class NET_OUT_GET_AREAS_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nAreaRet;
    public NET_AREA_STATUS[] stuAreaStatus = new NET_AREA_STATUS[8];

    public NET_OUT_GET_AREAS_STATUS() {
        for (int i = 0; i < stuAreaStatus.length; i++) {
            stuAreaStatus[i] = new NET_AREA_STATUS();
        }
    }
}
