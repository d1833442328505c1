package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): product definition. */
public class CFG_PRODUCT_DEFINITION_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nCoaxialAlarmCount;
}
