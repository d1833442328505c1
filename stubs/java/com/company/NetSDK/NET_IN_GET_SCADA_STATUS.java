package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): solar device state query. */
public class NET_IN_GET_SCADA_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;

}
