package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): coaxial IO capabilities. */
public class NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bSupportControlLight;
    public boolean bSupportControlSpeaker;
}
