package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm output of an alarm box ("ExAlarmOut"). */
public class CFG_EXALARMOUTPUT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szChnName = new byte[64];
    public int nOutputMode;
}
