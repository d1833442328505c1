package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm channel counts. */
public class NET_ALARM_CHANNEL_COUNT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nLocalAlarmIn;
    public int nLocalAlarmOut;
}
