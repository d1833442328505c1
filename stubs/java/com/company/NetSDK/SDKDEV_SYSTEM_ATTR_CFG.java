package com.company.NetSDK;

import java.io.Serializable;

/** Stands in for the device SDK (com.company.NetSDK, not served): system attributes of a device. */
public class SDKDEV_SYSTEM_ATTR_CFG implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte byVideoCaptureNum;
    public byte byAudioCaptureNum;
    public byte byAlarmInNum;
    public byte byAlarmOutNum;
    public byte byDiskNum;
    public byte byDevType;
    public byte byVideoStandard; // 0 PAL, 1 NTSC
}
