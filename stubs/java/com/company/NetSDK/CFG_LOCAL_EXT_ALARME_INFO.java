package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): local extended alarm config ("LocalExtAlarm"). */
public class CFG_LOCAL_EXT_ALARME_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
