package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a user of a smart lock. */
public class NET_SMART_LOCK_REGISTER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType; // 1 card, 2 password, 3 fingerprint
    public byte[] szUserID = new byte[32];
    public byte[] szName = new byte[64];
}
