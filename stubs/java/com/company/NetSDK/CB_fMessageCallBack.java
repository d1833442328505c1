package com.company.NetSDK;

/** Stands in for the device SDK (com.company.NetSDK, not served): called with the messages of the devices (alarms, disconnections, play results). */
public interface CB_fMessageCallBack {
    boolean invoke(int lCommand, long lLoginID, Object obj, String pchDVRIP, int nDVRPort);
}
