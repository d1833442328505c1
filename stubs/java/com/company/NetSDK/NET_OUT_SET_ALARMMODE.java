package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of arming. */
public class NET_OUT_SET_ALARMMODE implements Serializable {
    private static final long serialVersionUID = 1L;

}
