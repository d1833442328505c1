package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): arm or disarm areas. */
public class NET_IN_SET_ALARMMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emArmType;
    public int nAreaNum;
    public int[] arrAreas = new int[8];
    public byte[] szPwd = new byte[64];
}
