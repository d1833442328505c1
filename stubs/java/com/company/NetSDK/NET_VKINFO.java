package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a video key. */
public class NET_VKINFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szVKID = new byte[128];
    public byte[] szVK = new byte[128];
}
