package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): video format of a stream. */
public class CFG_VIDEO_FORMAT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emCompression;
    public int nWidth;
    public int nHeight;
    public int emBitRateControl;
    public int nBitRate;
    public int nFrameRate;
    public int nIFrameInterval;
    public int emImageQuality;
    public boolean abProfile;
    public int emProfile;
}
