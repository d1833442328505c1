package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): channel counts of one kind. */
public class NET_CHN_COUNT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMaxTotal;
    public int nCurrent;
    public int nMaxLocal;
    public int nMaxRemote;
}
