package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): state of a disk. */
public class NET_DEV_DISKSTATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwVolume; // MB
    public int dwFreeSpace; // MB
    public byte dwStatus; // low nibble: 0 sleep, 1 active, 2 error
    public byte bDiskNum;
}
