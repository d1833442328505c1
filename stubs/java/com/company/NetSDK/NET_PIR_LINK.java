package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): linkages of a PIR alarm. */
public class NET_PIR_LINK implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nDejitter;
    public NET_PIR_TIME_SCHEDULE stTimeShecule = new NET_PIR_TIME_SCHEDULE();
    public NET_LIGHTING_LINK stLightingLink = new NET_LIGHTING_LINK();
    public boolean bRecordEnable;
    public int nRecordLatch;
}
