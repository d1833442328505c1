package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a record file. */
public class NET_RECORDFILE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ch;
    public char[] filename = new char[128];
    public int size;
    public NET_TIME starttime = new NET_TIME();
    public NET_TIME endtime = new NET_TIME();
    public int driveno;
    public int startcluster;
    public byte nRecordFileType; // 0 general, 1 alarm, 2 motion, 4 picture
    public byte bImportantRecID;
    public byte bHint;
    public byte bRecType; // 0 main stream, 1 extra stream
}
