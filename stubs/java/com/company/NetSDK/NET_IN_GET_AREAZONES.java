package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): zones of areas query. */
public class NET_IN_GET_AREAZONES implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nAreaNum;
    public int[] arrArea;
}
