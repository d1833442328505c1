package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): password rule of a device. */
public class NET_OUT_PWD_SPECI implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMaxPwdLen;
    public int nMinPwdLen;
    public int nCombine; // kinds of characters required
    public byte[] szType = new byte[128];
    public byte[] szCharList = new byte[128];
}
