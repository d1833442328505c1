package com.company.NetSDK;

/** Stands in for the device SDK (com.company.NetSDK, not served): called for each device a search finds. */
public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX pDevNetInfo);
}
