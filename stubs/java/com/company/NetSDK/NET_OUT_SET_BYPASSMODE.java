package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of a bypass change. */
public class NET_OUT_SET_BYPASSMODE implements Serializable {
    private static final long serialVersionUID = 1L;

}
