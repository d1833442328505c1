package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): clear an alarm. */
public class NET_CTRL_CLEAR_ALARM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public boolean bEventType;
    public int nEventType;
    public byte[] szDevPwd = new byte[64];
}
