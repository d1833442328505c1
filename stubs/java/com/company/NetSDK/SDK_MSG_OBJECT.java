package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): SDK_MSG_OBJECT. */
public class SDK_MSG_OBJECT implements Serializable {
    private static final long serialVersionUID = 1L;
}
