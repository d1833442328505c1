package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): id of a coaxial sensor. */
public class NET_SENSOR_ID implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emSensorType;
    public int nIndex;
}
