package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm bell control. */
public class NET_CTRL_ALARMBELL implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
}
