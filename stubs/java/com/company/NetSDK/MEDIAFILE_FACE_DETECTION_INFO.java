package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a face picture found. */
public class MEDIAFILE_FACE_DETECTION_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ch;
    public byte[] szFilePath = new byte[128];
    public int size;
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    public int nPicIndex;
    public int bDriveNo;
    public int nCluster;
}
