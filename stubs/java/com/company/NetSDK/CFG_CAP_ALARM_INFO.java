package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm capabilities. */
public class CFG_CAP_ALARM_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bFlashLight;
    public int nMaxDelay;
}
