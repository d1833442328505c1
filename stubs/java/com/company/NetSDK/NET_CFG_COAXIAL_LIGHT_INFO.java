package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): coaxial light config. */
public class NET_CFG_COAXIAL_LIGHT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public SDK_TSECT[][] stuTimeSection = new SDK_TSECT[7][6];

    public NET_CFG_COAXIAL_LIGHT_INFO() {
        for (int i = 0; i < stuTimeSection.length; i++) {
            for (int j = 0; j < stuTimeSection[i].length; j++) {
                stuTimeSection[i][j] = new SDK_TSECT();
            }
        }
    }
}
