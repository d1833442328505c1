package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): the video key of a channel. */
public class NET_OUT_GET_VKINFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public NET_VKINFO stuVKInfo = new NET_VKINFO();
}
