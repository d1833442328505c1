package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): zones of an area. */
public class NET_AREA_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nArea;
    public int nZoneRet;
    public int[] arrZones = new int[72];
}
