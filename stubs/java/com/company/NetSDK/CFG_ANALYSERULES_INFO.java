package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): analyse rules of a channel. */
public class CFG_ANALYSERULES_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRuleCount;
    public CFG_RULE_INFO[] pRuleBuf;
    public Object[] pIvsRuleBuf;

    public CFG_ANALYSERULES_INFO(int maxRules) {
        pRuleBuf = new CFG_RULE_INFO[maxRules];
        pIvsRuleBuf = new Object[maxRules];
        for (int i = 0; i < maxRules; i++) {
            pRuleBuf[i] = new CFG_RULE_INFO();
        }
    }
}
