package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): password rule query of a device. */
public class NET_IN_PWD_SPECI implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szMac = new byte[40];
}
