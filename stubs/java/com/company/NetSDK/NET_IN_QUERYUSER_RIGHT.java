package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): NET_IN_QUERYUSER_RIGHT. */
public class NET_IN_QUERYUSER_RIGHT implements Serializable {
    private static final long serialVersionUID = 1L;
}
