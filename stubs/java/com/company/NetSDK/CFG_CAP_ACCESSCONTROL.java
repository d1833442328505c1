package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): access control capabilities. */
public class CFG_CAP_ACCESSCONTROL implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nAccessControlGroups;
}
