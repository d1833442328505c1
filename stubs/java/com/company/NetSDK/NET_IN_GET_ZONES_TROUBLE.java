package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): zone trouble query. */
public class NET_IN_GET_ZONES_TROUBLE implements Serializable {
    private static final long serialVersionUID = 1L;

}
