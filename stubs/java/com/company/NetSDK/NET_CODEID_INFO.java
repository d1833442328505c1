package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a wireless code id (sensor/remote). */
public class NET_CODEID_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szCustomName = new byte[64];
    public int emType;
    public int emSenseMethod;
    public byte[] szSerialNumber = new byte[32];
    public int nChannel;
    public boolean bEnable;
    public byte[] szName = new byte[64];
}
