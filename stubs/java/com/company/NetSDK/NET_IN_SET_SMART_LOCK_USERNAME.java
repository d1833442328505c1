package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): rename a smart lock user. */
public class NET_IN_SET_SMART_LOCK_USERNAME implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSerialNumber = new byte[32];
    public int emType;
    public byte[] szUserID = new byte[32];
    public byte[] szName = new byte[64];
}
