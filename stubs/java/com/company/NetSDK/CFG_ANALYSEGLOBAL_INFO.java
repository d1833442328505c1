package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): global analyse config. */
public class CFG_ANALYSEGLOBAL_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSceneType = new byte[32];
    public byte[][] szSceneTypeList;

    public CFG_ANALYSEGLOBAL_INFO(int maxSceneTypes, int maxNameLen) {
        szSceneTypeList = new byte[maxSceneTypes][maxNameLen];
    }
}
