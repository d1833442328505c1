package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): solar history records. */
public class NET_OUT_SCADA_DO_FIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetNum;
    public int nMaxNum;
    public NET_SCADA_POINT_INFO[] pstuInfo;

    public NET_OUT_SCADA_DO_FIND(int maxNum) {
        nMaxNum = maxNum;
        pstuInfo = new NET_SCADA_POINT_INFO[maxNum];
        for (int i = 0; i < maxNum; i++) {
            pstuInfo[i] = new NET_SCADA_POINT_INFO();
        }
    }
}
