package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): NET_AUDIO_DECODE_FORMAT. */
public class NET_AUDIO_DECODE_FORMAT implements Serializable {
    private static final long serialVersionUID = 1L;
}
