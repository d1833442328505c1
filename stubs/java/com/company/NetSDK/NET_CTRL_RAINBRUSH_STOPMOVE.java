package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): rain brush stops. */
public class NET_CTRL_RAINBRUSH_STOPMOVE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
}
