package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): encode capabilities of a stream. */
public class NET_STREAM_CFG_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int[] nResolutionFPSMax = new int[64];
    public int dwEncodeModeMask;
    public int nMinBitRateOptions;
    public int nMaxBitRateOptions;
    public int nFPSMax;
}
