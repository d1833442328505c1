package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): versions of a device. */
public class SDKDEV_VERSION_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szDevType = new byte[64];
    public byte[] szSoftWareVersion = new byte[64];
    public byte[] szDevSerialNo = new byte[48];
}
