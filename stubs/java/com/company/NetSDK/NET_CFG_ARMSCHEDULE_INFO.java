package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): arm schedule of an alarm host. */
public class NET_CFG_ARMSCHEDULE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public SDK_TSECT[][] stuTimeSection = new SDK_TSECT[8][6];

    public NET_CFG_ARMSCHEDULE_INFO() {
        for (int i = 0; i < stuTimeSection.length; i++) {
            for (int j = 0; j < stuTimeSection[i].length; j++) {
                stuTimeSection[i][j] = new SDK_TSECT();
            }
        }
    }
}
