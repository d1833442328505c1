/*
 * Edits a CFG_MOTION_INFO motion-detection config in place and hands it to MotionTaskRunner to
 * query or apply for one device channel. Every setter ignores a null info and writes straight into
 * the object. The event-handler setters touch stuEventHandler fields. The region and sensitivity
 * setters write either the top-level fields or the first stuRegion entry, depending on
 * abDetectRegion. Because the setters only change the object, nothing reaches the device until
 * applyMotionConfig is called with it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.buss.cctv.motion.MotionQueryTask;
import com.mm.buss.cctv.motion.MotionSetTask;
import com.mm.buss.cctv.motion.MotionTaskRunner;
import com.lorvirio.db.Device;
import com.mm.logic.utility.BitMaskUtils;

/**
 * Motion Detect configurator
 */
public class MotionDetectConfigurator {
    /**
     * Shared instance, created on the first getInstance call; it is the only state the class
     * keeps.
     */
    private static MotionDetectConfigurator instance;

    private MotionDetectConfigurator() {

    }

    public static MotionDetectConfigurator getInstance() {
        if (instance == null) {
            instance = new MotionDetectConfigurator();
        }
        return instance;
    }

    public void setAlarmOutEnable(CFG_MOTION_INFO info, boolean bAlarmOutEn) {
        if (null != info) {
            info.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
        }
    }

    public void setAlarmOutLatch(CFG_MOTION_INFO info, int nAlarmOutLatch) {
        if (null != info) {
            info.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
        }
    }

    public void setEventLatch(CFG_MOTION_INFO info, int nEventLatch) {
        if (null != info) {
            info.stuEventHandler.nEventLatch = nEventLatch;
        }
    }

    public void setEnable(CFG_MOTION_INFO info, boolean bEnable) {
        if (null != info) {
            info.bEnable = bEnable;
        }
    }

    //config for setting triggering channel
    public void setRecordMask(CFG_MOTION_INFO info, int[] mask) {
        if (null != info) {
            // The mask values are copied into the existing dwRecordMask array, which is not
            // replaced.
            BitMaskUtils.copyToMask(mask, info.stuEventHandler.dwRecordMask);
            // The flag is raised on every mask write; setAlarmOutMask does the same for
            // abAlarmOutMask.
            info.stuEventHandler.abRecordMask = true;
        }
    }

    public void setRecordEnable(CFG_MOTION_INFO info, boolean bRecordEnable) {
        if (null != info) {
            info.stuEventHandler.bRecordEnable = bRecordEnable;
        }
    }

    public void setRecordLatch(CFG_MOTION_INFO info, int nRecordLatch) {
        if (null != info) {
            info.stuEventHandler.nRecordLatch = nRecordLatch;
        }
    }

    public void setAlarmOutMask(CFG_MOTION_INFO info, int[] mask) {
        if (null != info) {
            BitMaskUtils.copyToMask(mask, info.stuEventHandler.dwAlarmOutMask);
            info.stuEventHandler.abAlarmOutMask = true;
        }
    }

    public void setFlashEnable(CFG_MOTION_INFO info, boolean bFlashEnable) {
        if (null != info) {
            info.stuEventHandler.bFlashEnable = bFlashEnable;
        }
    }

    public void setFlashLatch(CFG_MOTION_INFO info, int nFlashLatch) {
        if (null != info) {
            info.stuEventHandler.nFlashLatch = nFlashLatch;
        }
    }

    //config for snapshot
    public void setSnapshotEnable(CFG_MOTION_INFO info, boolean bSnapshotEn) {
        if (null != info) {
            info.stuEventHandler.bSnapshotEn = bSnapshotEn;
        }
    }

    //config for Detect region
    /**
     * With per-region detection only the first region entry is written.
     * The 32x32 grid is filled from the given region and padded with 0.
     */
    public void setDetectRegion(CFG_MOTION_INFO info, byte[][] region) {
        if (null != info) {
            byte[][] byRegion;
            // abDetectRegion decides which 32x32 grid is written, the same switch that
            // setSenseLevel uses.
            if (info.abDetectRegion) {
                byRegion = info.stuRegion[0].byRegion;
            } else {
                byRegion = info.byRegion;
            }
            // Assumes the target grid has at least 32 rows of 32 bytes. For a 10-row region with
            // 20 bytes per row, rows 0-9 copy columns 0-19 and zero columns 20-31, and rows 10-31
            // are all zero. Rows or columns beyond 32 are ignored. A null region throws
            // NullPointerException when region.length is read.
            for (int i = 0; i < 32; i++) {
                if (i < region.length) {
                    for (int j = 0; j < 32; j++) {
                        if (j < region[i].length) {
                            byRegion[i][j] = region[i][j];
                        } else {
                            byRegion[i][j] = 0;
                        }
                    }
                } else {
                    for (int j = 0; j < 32; j++) {
                        byRegion[i][j] = 0;
                    }
                }
            }
        }
    }

    //config for arming
    public void setTimeSection(CFG_MOTION_INFO info, CFG_TIME_SECTION[][] stuTimeSection) {
        if (null != info) {
            // Stores the caller's array reference rather than a copy, so later edits to that array
            // also change info.
            info.stuTimeSection = stuTimeSection;
        }
    }

    public void applyMotionConfig(Device device, int channel, CFG_MOTION_INFO info, MotionSetTask.MotionSetListener listener) {
        // Returns nothing itself; any outcome reaches the caller only through the listener passed
        // to the runner.
        MotionTaskRunner.getInstance().setMotion(device, channel, info, listener);
    }

    public void queryMotionConfig(Device device, int channel, MotionQueryTask.MotionQueryListener listener) {
        // Like applyMotionConfig, this delegates to the shared runner, and the queried config is
        // reported only through the listener.
        MotionTaskRunner.getInstance().queryMotion(device, channel, listener);
    }

    /**
     * With per-region detection only the first region entry is written.
     */
    public void setSenseLevel(CFG_MOTION_INFO info, int nSenseLevel) {
        if (null != info) {
            // Mirrors setDetectRegion, so the sensitivity and the grid always land in the same
            // place for a given abDetectRegion.
            if (info.abDetectRegion) {
                info.stuRegion[0].nSenseLevel = nSenseLevel;
            } else {
                info.nSenseLevel = nSenseLevel;
            }
        }
    }
}
