package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): device init: first account. */
public class NET_IN_INIT_DEVICE_ACCOUNT implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szMac = new byte[40];
    public byte[] szUserName = new byte[64];
    public byte[] szPwd = new byte[64];
    public byte[] szCellPhone = new byte[64];
    public byte[] szMail = new byte[64];
    public byte byInitStatus;
    public byte byPwdResetWay;
}
