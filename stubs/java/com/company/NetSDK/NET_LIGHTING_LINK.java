package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): light linked to a PIR alarm. */
public class NET_LIGHTING_LINK implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emLightLinkType; // 1 steady, 2 flicker
    public boolean bEnable;
    public int nLightDuration;
}
