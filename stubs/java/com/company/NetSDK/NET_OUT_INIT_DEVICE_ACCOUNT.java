package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of a device init. */
public class NET_OUT_INIT_DEVICE_ACCOUNT implements Serializable {
    private static final long serialVersionUID = 1L;

}
