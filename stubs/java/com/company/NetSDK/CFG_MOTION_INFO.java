/*
 * Motion detection settings; the constructor fills every window and time-section entry, so none is
 * null.
 */
package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): motion detection config ("MotionDetect"). */
public class CFG_MOTION_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public boolean bEnable;
    public int nSenseLevel;
    public int nMotionRow;
    public int nMotionCol;
    public byte[][] byRegion = new byte[32][32];
    public boolean abDetectRegion;
    public CFG_MOTION_WINDOW[] stuRegion = new CFG_MOTION_WINDOW[4];
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_TIME_SECTION[][] stuTimeSection = new CFG_TIME_SECTION[7][6];

    public CFG_MOTION_INFO() {
        for (int i = 0; i < stuRegion.length; i++) {
            stuRegion[i] = new CFG_MOTION_WINDOW();
        }
        for (int i = 0; i < stuTimeSection.length; i++) {
            for (int j = 0; j < stuTimeSection[i].length; j++) {
                stuTimeSection[i][j] = new CFG_TIME_SECTION();
            }
        }
    }
}
