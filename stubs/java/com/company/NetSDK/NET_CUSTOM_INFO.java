package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): NET_CUSTOM_INFO. */
public class NET_CUSTOM_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
}
