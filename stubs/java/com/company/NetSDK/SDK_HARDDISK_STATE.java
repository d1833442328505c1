package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): disks of a device. */
public class SDK_HARDDISK_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwDiskNum;
    public NET_DEV_DISKSTATE[] stDisks = new NET_DEV_DISKSTATE[32];

    public SDK_HARDDISK_STATE() {
        for (int i = 0; i < stDisks.length; i++) {
            stDisks[i] = new NET_DEV_DISKSTATE();
        }
    }
}
