package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): name of a channel ("ChannelTitle"). */
public class AV_CFG_ChannelName implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szName = new byte[64];
}
