package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): wireless (433) capabilities. */
public class CFG_CAP_LOWRATEWPAN implements Serializable {
    private static final long serialVersionUID = 1L;
    public int n433GatewayCount;
}
