package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): face picture search condition. */
public class MEDIAFILE_FACE_DETECTION_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public int emPicType;
    public boolean bDetailEnable;
}
