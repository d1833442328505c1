package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of enabling phone push. */
public class NET_OUT_ENABLE_PUSH_MOBILE_PUSHER implements Serializable {
    private static final long serialVersionUID = 1L;

}
