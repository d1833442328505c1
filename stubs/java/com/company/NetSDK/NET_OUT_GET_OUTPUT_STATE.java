package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): output states. */
public class NET_OUT_GET_OUTPUT_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nStateRet;
    public boolean[] arrStates = new boolean[32];
}
