package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): wireless capability of a channel. */
public class NET_REMOTELOWRATEWPAN_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
    public boolean bSupportWirelessGateway;
}
