package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): trouble of a zone. */
public class NET_ZONE_TROUBLE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;

}
