package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of a smart lock rename. */
public class NET_OUT_SET_SMART_LOCK_USERNAME implements Serializable {
    private static final long serialVersionUID = 1L;

}
