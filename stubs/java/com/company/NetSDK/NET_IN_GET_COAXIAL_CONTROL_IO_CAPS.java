package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): coaxial IO capability query. */
public class NET_IN_GET_COAXIAL_CONTROL_IO_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
}
