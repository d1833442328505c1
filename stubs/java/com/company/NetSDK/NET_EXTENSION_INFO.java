package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): NET_EXTENSION_INFO. */
public class NET_EXTENSION_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
}
