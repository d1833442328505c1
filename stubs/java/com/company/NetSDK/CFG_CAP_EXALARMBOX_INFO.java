package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): capabilities of an alarm box. */
public class CFG_CAP_EXALARMBOX_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nAlarmInCount;
    public int nAlarmOutCount;
}
