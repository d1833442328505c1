package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): product definition of a device. */
public class SDK_PRODUCTION_DEFNITION implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bRainBrushControl;
    public boolean bTalkTransfer;
    public int nVideoInChannel;
    public int nAudioInChannel;
}
