package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): encode capability query. */
public class NET_IN_ENCODE_CFG_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelId;
    public int nStreamType;
    public byte[] pchEncodeJson;
}
