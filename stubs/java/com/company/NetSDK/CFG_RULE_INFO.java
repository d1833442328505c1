package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): one analyse rule header. */
public class CFG_RULE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwRuleType;
}
