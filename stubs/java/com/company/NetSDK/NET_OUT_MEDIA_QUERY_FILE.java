package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a media file found. */
public class NET_OUT_MEDIA_QUERY_FILE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
    public int nFileSize;
    public byte[] szFilePath = new byte[260];
}
