package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): an alarm host scene (mode) with its alarm inputs. */
public class CFG_SCENE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emName;
    public int nAlarmInChannelsCount;
    public int nRetAlarmInChannelsCount;
    public int[] pnAlarmInChannels;

    public CFG_SCENE_INFO() {
        this(64);
    }

    public CFG_SCENE_INFO(int maxChannels) {
        pnAlarmInChannels = new int[maxChannels];
    }
}
