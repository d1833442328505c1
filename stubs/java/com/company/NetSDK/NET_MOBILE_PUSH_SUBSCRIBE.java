package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): an event subscribed by a phone. */
public class NET_MOBILE_PUSH_SUBSCRIBE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nCode;
    public byte[] szCode = new byte[64];
    public byte[] szSubCode = new byte[64];
    public int emSubCode;
    public int nChnNum;
    public int[] nIndexs = new int[64];
}
