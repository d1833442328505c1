package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): arm state of an area. */
public class NET_ARMMODE_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nArea;
    public int emArmState; // as the app reads it: 1 total, 2 P1, 3 P2, 4 both partial, 6 disarmed
}
