package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of removing a push subscription. */
public class NET_OUT_DEL_MOBILE_PUSHER_NOTIFICATION implements Serializable {
    private static final long serialVersionUID = 1L;

}
