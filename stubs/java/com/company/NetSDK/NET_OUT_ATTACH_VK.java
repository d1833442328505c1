package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): result of a video key subscription. */
public class NET_OUT_ATTACH_VK implements Serializable {
    private static final long serialVersionUID = 1L;

}
