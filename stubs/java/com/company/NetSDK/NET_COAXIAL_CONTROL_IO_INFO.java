package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): one coaxial IO switch. */
public class NET_COAXIAL_CONTROL_IO_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType; // 1 white light, 2 speaker
    public int emSwicth; // 1 on, 2 off
    public int emMode;
}
