package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): disable all alarm linkages. */
public class NET_CFG_DISABLE_LINKAGE implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
}
