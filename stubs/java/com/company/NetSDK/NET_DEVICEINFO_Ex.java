package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): what a device tells of itself on login. */
public class NET_DEVICEINFO_Ex implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nAlarmInPortNum;
    public int nAlarmOutPortNum;
    public int nDiskNum;
    public int nDVRType;
    public int nChanNum;
}
