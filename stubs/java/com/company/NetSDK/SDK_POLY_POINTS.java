package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): SDK_POLY_POINTS. */
public class SDK_POLY_POINTS implements Serializable {
    private static final long serialVersionUID = 1L;
}
