package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a search by IP addresses. */
public class DEVICE_IP_SEARCH_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nIpNum;
    public byte[][] szIP = new byte[256][64];
}
