package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): one stream of an encode config. */
public class CFG_VIDEOENC_OPT implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bVideoEnable;
    public boolean bAudioEnable;
    public CFG_VIDEO_FORMAT stuVideoFormat = new CFG_VIDEO_FORMAT();
}
