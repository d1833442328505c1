package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): remove a wireless device. */
public class NET_CTRL_LOWRATEWPAN_REMOVE implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSerialNumber = new byte[32];
}
