package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): phone push capability query. */
public class NET_IN_GET_MOBILE_PUSHER_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;

}
