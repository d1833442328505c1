package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): rain brush moves continuously. */
public class NET_CTRL_RAINBRUSH_MOVECONTINUOUSLY implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
    public int nInterval;
}
