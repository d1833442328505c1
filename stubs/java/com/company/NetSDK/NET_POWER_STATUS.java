package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): power state of a device. */
public class NET_POWER_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public int nCount;
}
