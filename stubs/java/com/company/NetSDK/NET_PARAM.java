package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): network parameters of the SDK. */
public class NET_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nWaittime;
    public int nConnectTime;
    public int nConnectTryNum;
    public int nSubConnectSpaceTime;
    public int nGetDevInfoTime;
    public int nConnectBufSize;
    public int nGetConnInfoTime;
    public byte byNetType;
}
