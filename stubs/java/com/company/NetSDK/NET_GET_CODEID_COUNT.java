package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): number of wireless code ids. */
public class NET_GET_CODEID_COUNT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nCodeIDCount;
}
