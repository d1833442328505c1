package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a WLAN access point. */
public class NET_WLAN_ACCESSPOINT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSSID = new byte[36];
    public int nStrength;
    public int nAuthMode;
    public int nEncrAlgr;
}
