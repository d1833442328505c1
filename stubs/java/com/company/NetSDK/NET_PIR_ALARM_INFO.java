package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): PIR alarm config. */
public class NET_PIR_ALARM_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_PIR_DETECT_WINDOW[] stDetectWindow = new NET_PIR_DETECT_WINDOW[4];
    public boolean bEnable;
    public int nSenseLevel;
    public NET_PIR_LINK stPirLink = new NET_PIR_LINK();

    public NET_PIR_ALARM_INFO() {
        for (int i = 0; i < stDetectWindow.length; i++) {
            stDetectWindow[i] = new NET_PIR_DETECT_WINDOW();
        }
    }
}
