package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): solar history search. */
public class NET_IN_SCADA_START_FIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szDeviceID = new byte[64];
    public boolean bEndTime;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public int nIDsNum;
    public byte[][] szIDs = new byte[32][64];
}
