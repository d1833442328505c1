package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): download a file of the device. */
public class SDK_IN_DOWNLOAD_REMOTE_FILE implements Serializable {
    private static final long serialVersionUID = 1L;
    public String pszFileName;
    public String pszFileDst;
}
