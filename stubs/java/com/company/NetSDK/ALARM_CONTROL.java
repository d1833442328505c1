package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): state of one alarm output channel (IOControl / QueryIOControlState). */
public class ALARM_CONTROL implements Serializable {
    private static final long serialVersionUID = 1L;
    public short index; // channel number
    public short state; // 0 off, 1 on
}
