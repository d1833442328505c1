package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of adding a push subscription. */
public class NET_OUT_ADD_MOBILE_PUSHER_NOTIFICATION implements Serializable {
    private static final long serialVersionUID = 1L;

}
