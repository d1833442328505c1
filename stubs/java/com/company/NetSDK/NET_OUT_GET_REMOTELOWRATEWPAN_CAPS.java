package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): wireless capabilities of the channels. */
public class NET_OUT_GET_REMOTELOWRATEWPAN_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetChannelCount;
    public NET_REMOTELOWRATEWPAN_CAPS[] stCaps = new NET_REMOTELOWRATEWPAN_CAPS[64];

    public NET_OUT_GET_REMOTELOWRATEWPAN_CAPS() {
        for (int i = 0; i < stCaps.length; i++) {
            stCaps[i] = new NET_REMOTELOWRATEWPAN_CAPS();
        }
    }
}
