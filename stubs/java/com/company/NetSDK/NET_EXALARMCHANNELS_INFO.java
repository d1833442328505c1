package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): an alarm box channel. */
public class NET_EXALARMCHANNELS_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nExAlarmBoxNum;
    public int nChannelNum;
    public byte[] szName = new byte[128];
}
