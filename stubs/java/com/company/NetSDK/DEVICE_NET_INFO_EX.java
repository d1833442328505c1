package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a device found by a search. */
public class DEVICE_NET_INFO_EX implements Serializable {
    private static final long serialVersionUID = 1L;
    public int iIPVersion;
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szMac = new byte[40];
    public byte[] szDeviceType = new byte[64];
    public byte[] szSerialNo = new byte[48];
    public byte[] szDevName = new byte[64];
    public byte byInitStatus; // bits 0-1: 1 not initialised, 2 initialised
    public byte byPwdResetWay; // bit 0 phone, bit 1 mail
}
