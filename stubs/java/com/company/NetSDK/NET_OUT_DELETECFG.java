package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of removing a config. */
public class NET_OUT_DELETECFG implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nError;
    public int nRestart;
    public int dwOptionMask;
}
