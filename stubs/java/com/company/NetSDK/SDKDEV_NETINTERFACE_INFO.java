package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a network card of a device. */
public class SDKDEV_NETINTERFACE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szName = new byte[64];
    public byte[] szMAC = new byte[40];
    public int nValid;
}
