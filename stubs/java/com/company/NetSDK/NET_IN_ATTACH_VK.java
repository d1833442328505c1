package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): subscribe to video keys of a channel. */
public class NET_IN_ATTACH_VK implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public CB_fAttachVK cbAttachVK;
}
