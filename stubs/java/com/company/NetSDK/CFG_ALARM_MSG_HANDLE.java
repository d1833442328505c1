package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): what an alarm event triggers (record, alarm out, snapshot, flash, bell). */
public class CFG_ALARM_MSG_HANDLE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nEventLatch; // seconds
    public boolean bRecordEnable;
    public int nRecordLatch;
    public int[] dwRecordMask = new int[32]; // channel bit mask
    public boolean abRecordMask;
    public boolean bAlarmOutEn;
    public int nAlarmOutLatch;
    public int[] dwAlarmOutMask = new int[32];
    public boolean abAlarmOutMask;
    public int[] dwExAlarmOutMask = new int[32];
    public boolean abExAlarmOutMask;
    public boolean bSnapshotEn;
    public int[] dwSnapshot = new int[32];
    public boolean abSnapshot;
    public boolean bFlashEnable;
    public int nFlashLatch;
    public boolean abFlashEn;
    public boolean bAlarmBellEn;
    public CFG_TIME_SCHEDULE stuTimeSection = new CFG_TIME_SCHEDULE();
}
