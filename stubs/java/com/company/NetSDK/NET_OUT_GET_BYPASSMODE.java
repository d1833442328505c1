package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): bypass modes of the zones. */
public class NET_OUT_GET_BYPASSMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nZoneRet;
    public int[] arrModes = new int[72];
}
