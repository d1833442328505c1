package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a battery of a device. */
public class NET_BATTERY_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nPercent;
}
