package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): arm state of an area. */
public class NET_ARMMODE_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nArea;
    public int emArmState; // 1 disarmed, 2 armed, 3 partly armed
}
