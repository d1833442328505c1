package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of a PIR alarm set. */
public class NET_OUT_SET_PIR_ALARM_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;

}
