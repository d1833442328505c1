package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a motion detection window. */
public class CFG_MOTION_WINDOW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMotionRow;
    public int nMotionCol;
    public int nSenseLevel;
    public byte[][] byRegion = new byte[32][32];
}
