package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): area state query. */
public class NET_IN_GET_AREAS_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
}
