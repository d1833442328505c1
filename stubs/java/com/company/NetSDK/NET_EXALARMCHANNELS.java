/*
 * The constructor sizes the alarm box input and output arrays from its arguments and fills every
 * slot.
 */
package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm box channels. */
public class NET_EXALARMCHANNELS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMaxExAlarmInCount;
    public int nRetExAlarmInCount;
    public NET_EXALARMCHANNELS_INFO[] pstuExAlarmInInfo;
    public int nMaxExAlarmOutCount;
    public int nRetExAlarmOutCount;
    public NET_EXALARMCHANNELS_INFO[] pstuExAlarmOutInfo;

    public NET_EXALARMCHANNELS(int maxIn, int maxOut) {
        nMaxExAlarmInCount = maxIn;
        nMaxExAlarmOutCount = maxOut;
        pstuExAlarmInInfo = new NET_EXALARMCHANNELS_INFO[maxIn];
        pstuExAlarmOutInfo = new NET_EXALARMCHANNELS_INFO[maxOut];
        for (int i = 0; i < maxIn; i++) {
            pstuExAlarmInInfo[i] = new NET_EXALARMCHANNELS_INFO();
        }
        for (int i = 0; i < maxOut; i++) {
            pstuExAlarmOutInfo[i] = new NET_EXALARMCHANNELS_INFO();
        }
    }
}
