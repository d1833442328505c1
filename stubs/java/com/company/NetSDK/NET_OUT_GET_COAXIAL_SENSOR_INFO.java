package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): coaxial sensors of a channel. */
public class NET_OUT_GET_COAXIAL_SENSOR_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetCount;
    public NET_COAXIAL_SENSOR_INFO[] stSensorInfo = new NET_COAXIAL_SENSOR_INFO[32];

    public NET_OUT_GET_COAXIAL_SENSOR_INFO() {
        for (int i = 0; i < stSensorInfo.length; i++) {
            stSensorInfo[i] = new NET_COAXIAL_SENSOR_INFO();
        }
    }
}
