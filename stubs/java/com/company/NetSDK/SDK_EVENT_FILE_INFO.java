package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): SDK_EVENT_FILE_INFO. */
public class SDK_EVENT_FILE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
}
