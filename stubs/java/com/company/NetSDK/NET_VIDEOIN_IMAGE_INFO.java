package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): image mirror/flip/rotate. */
public class NET_VIDEOIN_IMAGE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bMirror;
    public boolean bFlip;
    public int nRotate90;
}
