package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a right of a device user. */
public class OPR_RIGHT_NEW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwID;
    public char[] name = new char[32];
}
