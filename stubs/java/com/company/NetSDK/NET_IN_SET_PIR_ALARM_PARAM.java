package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): set PIR alarm config. */
public class NET_IN_SET_PIR_ALARM_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
    public NET_PIR_ALARM_INFO stPirAlarmInfo = new NET_PIR_ALARM_INFO();
}
