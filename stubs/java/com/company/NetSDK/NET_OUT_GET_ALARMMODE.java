package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): arm states of the areas. */
public class NET_OUT_GET_ALARMMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nArmModeRet;
    public NET_ARMMODE_STATE[] stuArmMode = new NET_ARMMODE_STATE[8];

    public NET_OUT_GET_ALARMMODE() {
        for (int i = 0; i < stuArmMode.length; i++) {
            stuArmMode[i] = new NET_ARMMODE_STATE();
        }
    }
}
