package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): bypass mode query. */
public class NET_IN_GET_BYPASSMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nZoneNum;
    public int[] arrZones;
}
