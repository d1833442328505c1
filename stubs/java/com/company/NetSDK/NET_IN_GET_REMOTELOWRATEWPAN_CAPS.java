package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): wireless gateway capability query per channel. */
public class NET_IN_GET_REMOTELOWRATEWPAN_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelCount;
    public int[] stChannels = new int[64];
}
