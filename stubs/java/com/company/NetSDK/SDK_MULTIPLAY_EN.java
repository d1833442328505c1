package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): multi-play support. */
public class SDK_MULTIPLAY_EN implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nEnable;
}
