package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): NTP and time zone config ("NTP"). */
public class CFG_NTP_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public byte[] szAddress = new byte[128];
    public int nPort;
    public int nUpdatePeriod;
    public int emTimeZoneType;
}
