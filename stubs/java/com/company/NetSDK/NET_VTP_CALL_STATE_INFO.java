package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): state of a door call. */
public class NET_VTP_CALL_STATE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emCallState;
}
