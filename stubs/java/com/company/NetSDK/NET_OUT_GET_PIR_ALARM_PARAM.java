package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): PIR alarm config of a channel. */
public class NET_OUT_GET_PIR_ALARM_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_PIR_ALARM_INFO stPirAlarmInfo = new NET_PIR_ALARM_INFO();
}
