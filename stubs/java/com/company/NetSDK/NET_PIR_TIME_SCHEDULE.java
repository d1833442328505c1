package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): week schedule of a PIR alarm. */
public class NET_PIR_TIME_SCHEDULE implements Serializable {
    private static final long serialVersionUID = 1L;
    public SDK_TSECT[][] stuTimeSection = new SDK_TSECT[7][6];

    public NET_PIR_TIME_SCHEDULE() {
        for (int i = 0; i < stuTimeSection.length; i++) {
            for (int j = 0; j < stuTimeSection[i].length; j++) {
                stuTimeSection[i][j] = new SDK_TSECT();
            }
        }
    }
}
