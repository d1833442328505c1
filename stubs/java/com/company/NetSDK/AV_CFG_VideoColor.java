package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): colour of a channel (brightness, contrast, hue, saturation, 0-100). */
public class AV_CFG_VideoColor implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nBrightness;
    public int nContrast;
    public int nHue;
    public int nSaturation;
}
