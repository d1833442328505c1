package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): SIM state. */
public class NET_OUT_SIMINFO_GET_SIMSTATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emMode;
}
