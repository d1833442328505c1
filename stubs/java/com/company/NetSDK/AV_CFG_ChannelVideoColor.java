package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): colours of a channel per time section ("VideoColor"). */
public class AV_CFG_ChannelVideoColor implements Serializable {
    private static final long serialVersionUID = 1L;
    public AV_CFG_VideoColor[] stuColor = new AV_CFG_VideoColor[3];

    public AV_CFG_ChannelVideoColor() {
        for (int i = 0; i < stuColor.length; i++) {
            stuColor[i] = new AV_CFG_VideoColor();
        }
    }
}
