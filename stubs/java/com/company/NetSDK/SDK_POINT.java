package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): SDK_POINT. */
public class SDK_POINT implements Serializable {
    private static final long serialVersionUID = 1L;
}
