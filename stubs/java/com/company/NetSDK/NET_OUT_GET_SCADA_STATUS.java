package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): states of the solar devices. */
public class NET_OUT_GET_SCADA_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nDevStatusNum;
    public NET_SCADA_DEVICE_STATUS[] stuStatusInfo = new NET_SCADA_DEVICE_STATUS[16];

    public NET_OUT_GET_SCADA_STATUS() {
        for (int i = 0; i < stuStatusInfo.length; i++) {
            stuStatusInfo[i] = new NET_SCADA_DEVICE_STATUS();
        }
    }
}
