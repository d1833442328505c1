package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a PIR detection window. */
public class NET_PIR_DETECT_WINDOW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nSensitive;
    public int nRegionRow;
    public int nRegionCol;
    public byte[][] byRegion = new byte[32][32];
}
