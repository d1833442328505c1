package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): smart lock users query. */
public class NET_IN_GET_SMART_LOCK_REGISTER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSerialNumber = new byte[32];
    public int nOffset;
}
