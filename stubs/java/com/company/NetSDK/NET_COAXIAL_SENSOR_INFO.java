package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a coaxial sensor. */
public class NET_COAXIAL_SENSOR_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szAlarmName = new byte[64];
    public boolean bIsOnLine;
    public NET_SENSOR_ID stSensorID = new NET_SENSOR_ID();
    public byte[] szSN = new byte[32];
}
