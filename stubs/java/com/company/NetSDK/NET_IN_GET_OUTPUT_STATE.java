package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): output state query (1 PGM, 2 siren). */
public class NET_IN_GET_OUTPUT_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
}
