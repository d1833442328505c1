package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): switch coaxial IO. */
public class NET_IN_CONTROL_COAXIAL_CONTROL_IO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
    public int nInfoCount;
    public NET_COAXIAL_CONTROL_IO_INFO[] stInfo = new NET_COAXIAL_CONTROL_IO_INFO[4];

    public NET_IN_CONTROL_COAXIAL_CONTROL_IO() {
        for (int i = 0; i < stInfo.length; i++) {
            stInfo[i] = new NET_COAXIAL_CONTROL_IO_INFO();
        }
    }
}
