package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): disk control. */
public class DISKCTRL_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nIndex;
    public int ctrlType; // 0 format
}
