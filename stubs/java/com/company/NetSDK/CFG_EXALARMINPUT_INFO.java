package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm input of an alarm box ("ExAlarm"). */
public class CFG_EXALARMINPUT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public CFG_ALARMIN_INFO stuAlarmIn = new CFG_ALARMIN_INFO();
}
