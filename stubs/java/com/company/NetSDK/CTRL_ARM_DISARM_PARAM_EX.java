package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): arm/disarm control. */
public class CTRL_ARM_DISARM_PARAM_EX implements Serializable {
    private static final long serialVersionUID = 1L;
    public CTRL_ARM_DISARM_PARAM_EX_IN stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
}
