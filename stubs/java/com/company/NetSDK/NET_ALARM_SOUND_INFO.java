package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm sound config. */
public class NET_ALARM_SOUND_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emSoundEffect;
}
