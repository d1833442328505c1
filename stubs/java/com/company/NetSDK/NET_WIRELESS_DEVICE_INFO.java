package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): state of a wireless device. */
public class NET_WIRELESS_DEVICE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSerialNumber = new byte[32];
    public int emOnlineState; // 1 offline, 2 online
    public int emPowerState; // 1 low, 2 normal
}
