package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): state of a solar device. */
public class NET_SCADA_DEVICE_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_SCADA_DEVICE_INFO[] stuDevInfo = new NET_SCADA_DEVICE_INFO[16];
    public int emDevType;
    public int nDevInfoNum;
    public byte[] szDeviceID = new byte[64];
    public int emStatus;

    public NET_SCADA_DEVICE_STATUS() {
        for (int i = 0; i < stuDevInfo.length; i++) {
            stuDevInfo[i] = new NET_SCADA_DEVICE_INFO();
        }
    }
}
