package com.company.NetSDK;

/** Stands in for the device SDK (com.company.NetSDK, not served): called with a channel's video key after AttachVK. */
public interface CB_fAttachVK {
    void invoke(long lLoginID, long lAttachHandle, int nChannelID, NET_VKINFO pVKInfo);
}
