package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): enable phone push. */
public class NET_IN_ENABLE_PUSH_MOBILE_PUSHER implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnablePush;
}
