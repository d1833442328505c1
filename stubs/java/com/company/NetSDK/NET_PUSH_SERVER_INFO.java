package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): address and port of a push server. */
public class NET_PUSH_SERVER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szAddress = new byte[256];
    public int nPort;
}
