package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): a device user. */
public class USER_INFO_NEW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwID;
    public char[] name = new char[128];
    public char[] passWord = new char[128];
    public int dwRightNum;
    public int[] rights = new int[1024];
}
