package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): encode config of a channel ("Encode"). */
public class CFG_ENCODE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public CFG_VIDEOENC_OPT[] stuMainStream = new CFG_VIDEOENC_OPT[3];
    public CFG_VIDEOENC_OPT[] stuExtraStream = new CFG_VIDEOENC_OPT[3];

    public CFG_ENCODE_INFO() {
        for (int i = 0; i < stuMainStream.length; i++) {
            stuMainStream[i] = new CFG_VIDEOENC_OPT();
        }
        for (int i = 0; i < stuExtraStream.length; i++) {
            stuExtraStream[i] = new CFG_VIDEOENC_OPT();
        }
    }
}
