package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm capabilities of an alarm host. */
public class NET_OUT_GET_ALARMCAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nAlarmIn;
    public int nAlarmOut;
    public int nSiren;
    public int nRemoteControl;
}
