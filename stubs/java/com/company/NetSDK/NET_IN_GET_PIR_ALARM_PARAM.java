package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): PIR alarm query. */
public class NET_IN_GET_PIR_ALARM_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
}
