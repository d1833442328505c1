package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): link state query of a network card. */
public class NET_IN_NETAPP_LINK_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szEthName = new byte[64];
}
