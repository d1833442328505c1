package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of a coaxial IO switch. */
public class NET_OUT_CONTROL_COAXIAL_CONTROL_IO implements Serializable {
    private static final long serialVersionUID = 1L;

}
