package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): users of a smart lock. */
public class NET_OUT_GET_SMART_LOCK_REGISTER_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nTotalCount;
    public int nReturnCount;
    public NET_SMART_LOCK_REGISTER_INFO[] stuRegisterInfo = new NET_SMART_LOCK_REGISTER_INFO[32];

    public NET_OUT_GET_SMART_LOCK_REGISTER_INFO() {
        for (int i = 0; i < stuRegisterInfo.length; i++) {
            stuRegisterInfo[i] = new NET_SMART_LOCK_REGISTER_INFO();
        }
    }
}
