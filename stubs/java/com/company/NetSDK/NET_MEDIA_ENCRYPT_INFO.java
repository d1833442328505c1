package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): media encryption config. */
public class NET_MEDIA_ENCRYPT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bKeyFrameEncryptEnable;
}
