package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): alarm host global config with its scenes. */
public class CFG_COMMGLOBAL_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public int emCurrentScene;
    public CFG_SCENE_INFO[] stuScense;

    public CFG_COMMGLOBAL_INFO(int maxChannels) {
        stuScense = new CFG_SCENE_INFO[8];
        for (int i = 0; i < stuScense.length; i++) {
            stuScense[i] = new CFG_SCENE_INFO(maxChannels);
        }
    }
}
