package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): remove a phone push subscription (old form). */
public class NET_MOBILE_PUSH_NOTIFY_DEL implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szRegisterID = new byte[256];
}
