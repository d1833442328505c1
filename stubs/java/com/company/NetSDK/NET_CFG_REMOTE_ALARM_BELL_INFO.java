package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): remote alarm bell config. */
public class NET_CFG_REMOTE_ALARM_BELL_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emMode;
}
