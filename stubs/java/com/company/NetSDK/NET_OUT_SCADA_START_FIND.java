package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): solar history search count. */
public class NET_OUT_SCADA_START_FIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwTotalCount;
}
