package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): set the bypass mode of zones. */
public class NET_IN_SET_BYPASSMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
    public int nZoneNum;
    public int[] arrZones = new int[72];
    public byte[] szPwd = new byte[64];
}
