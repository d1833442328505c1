package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a page of wireless code ids. */
public class NET_GET_CODEID_LIST implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nStartIndex;
    public int nQueryNum;
    public int nRetCodeIDNum;
    public NET_CODEID_INFO[] pstuCodeIDInfo;

    public NET_GET_CODEID_LIST(int maxCount) {
        nQueryNum = maxCount;
        pstuCodeIDInfo = new NET_CODEID_INFO[maxCount];
        for (int i = 0; i < maxCount; i++) {
            pstuCodeIDInfo[i] = new NET_CODEID_INFO();
        }
    }
}
