package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): SMS alarm config. */
public class SDKDEV_MMS_CFG implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwEnable;
    public int dwReceiverNum;
    public byte[][] SZReceiver = new byte[32][32];
    public byte byType;
    public byte[] SZTitle = new byte[32];
}
