package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a page of solar history. */
public class NET_IN_SCADA_DO_FIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nStartNo;
    public int nCount;
}
