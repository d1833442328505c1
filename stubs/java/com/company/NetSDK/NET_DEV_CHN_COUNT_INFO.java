package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): channel counts of a device. */
public class NET_DEV_CHN_COUNT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_CHN_COUNT stuVideoIn = new NET_CHN_COUNT();
}
