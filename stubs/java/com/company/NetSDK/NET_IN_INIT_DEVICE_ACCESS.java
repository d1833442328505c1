package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): device init with cloud access choice. */
public class NET_IN_INIT_DEVICE_ACCESS implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[64];
    public byte[] szPwd = new byte[64];
    public byte byNetAccess; // 1 off, 2 on
    public byte byUpgradeCheck; // 1 off, 2 on
}
