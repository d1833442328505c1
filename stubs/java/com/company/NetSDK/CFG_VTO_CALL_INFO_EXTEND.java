package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): door station call info ("VTOCallInfo"). */
public class CFG_VTO_CALL_INFO_EXTEND implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emRoomRule;
    public int nMaxExtensionIndex;
}
