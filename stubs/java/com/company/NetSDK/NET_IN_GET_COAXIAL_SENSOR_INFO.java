package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): coaxial sensor query. */
public class NET_IN_GET_COAXIAL_SENSOR_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
}
