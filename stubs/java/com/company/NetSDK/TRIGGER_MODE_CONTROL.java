package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): trigger mode of one alarm output channel. */
public class TRIGGER_MODE_CONTROL implements Serializable {
    private static final long serialVersionUID = 1L;
    public short index; // channel number
    public short mode; // 0 auto, 1 forced on, 2 off
}
