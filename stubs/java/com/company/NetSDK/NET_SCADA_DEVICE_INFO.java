package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a solar device. */
public class NET_SCADA_DEVICE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szDeviceID = new byte[64];
    public byte[] szDeviceName = new byte[64];
    public int emDevStatus;
}
