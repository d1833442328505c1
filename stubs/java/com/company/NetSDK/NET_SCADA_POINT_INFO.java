package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a measured point of a solar device. */
public class NET_SCADA_POINT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public float fMeasureVal;
    public byte[] szID = new byte[64];
    public int nMeasuredVal;
    public NET_TIME stuTime = new NET_TIME();
}
