package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): arm mode query. */
public class NET_IN_GET_ALARMMODE implements Serializable {
    private static final long serialVersionUID = 1L;

}
