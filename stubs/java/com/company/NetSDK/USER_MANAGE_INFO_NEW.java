package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): users, groups and rights of a device. */
public class USER_MANAGE_INFO_NEW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwRightNum;
    public OPR_RIGHT_NEW[] rightList;
    public int dwUserNum;
    public USER_INFO_NEW[] userList;

    public USER_MANAGE_INFO_NEW() {
        rightList = new OPR_RIGHT_NEW[0];
        userList = new USER_INFO_NEW[0];
    }
}
