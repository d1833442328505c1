package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of a file download. */
public class SDK_OUT_DOWNLOAD_REMOTE_FILE implements Serializable {
    private static final long serialVersionUID = 1L;

}
