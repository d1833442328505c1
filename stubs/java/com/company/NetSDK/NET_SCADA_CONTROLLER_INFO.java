package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a solar controller. */
public class NET_SCADA_CONTROLLER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szDeviceID = new byte[64];
    public byte[] szDevName = new byte[64];
}
