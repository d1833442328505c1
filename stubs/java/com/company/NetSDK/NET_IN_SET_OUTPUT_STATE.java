package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): switch an output. */
public class NET_IN_SET_OUTPUT_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
    public int nChannel;
    public boolean action;
}
