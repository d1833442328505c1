package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of a play. */
public class DEV_PLAY_RESULT implements Serializable {
    private static final long serialVersionUID = 1L;
    public long lPlayHandle;
    public int dwResultCode;
}
