package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): rain brush mode ("RainBrushMode"). */
public class CFG_RAINBRUSHMODE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emMode;
}
