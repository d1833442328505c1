package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm capability query of an alarm host. */
public class NET_IN_GET_ALARMCAPS implements Serializable {
    private static final long serialVersionUID = 1L;

}
