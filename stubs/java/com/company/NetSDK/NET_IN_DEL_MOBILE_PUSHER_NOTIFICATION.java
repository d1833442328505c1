package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): remove a phone push subscription. */
public class NET_IN_DEL_MOBILE_PUSHER_NOTIFICATION implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szRegisterID = new byte[256];
    public byte[] szAppID = new byte[256];
}
