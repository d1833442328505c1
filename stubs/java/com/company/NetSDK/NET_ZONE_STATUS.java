package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): state of a zone. */
public class NET_ZONE_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nIndex;
    public int emStatus; // 1 alarm
}
