package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): media file search condition. */
public class NET_IN_MEDIA_QUERY_FILE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public int nMediaType; // 1 picture, 2 video
    public byte byVideoStream;
    public int nEventCount;
    public int[] nEventLists = new int[64];
    public int nFalgCount;
    public int[] emFalgLists = new int[64];
}
