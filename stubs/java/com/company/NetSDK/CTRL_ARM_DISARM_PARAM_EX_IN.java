package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): arming request. */
public class CTRL_ARM_DISARM_PARAM_EX_IN implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emSceneMode;
    public int emState;
    public String szDevPwd;
    public String szDevID;
}
