package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): video input capabilities. */
public class CFG_CAP_VIDEOINPUT_INFO_EX implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bSupportBrightness;
    public boolean bSupportContrast;
    public boolean bSupportHue;
    public boolean bSupportSaturation;
}
