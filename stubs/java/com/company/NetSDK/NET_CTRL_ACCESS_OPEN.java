package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): open a door. */
public class NET_CTRL_ACCESS_OPEN implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public String szTargetID;
}
