/*
 * Edits a CFG_MOTION_INFO motion-detection config in memory and passes reads and writes of that
 * config for a device channel to MotionTaskRunner. The setters change only the object passed in
 * and send nothing. A change reaches the device only when that same object is later given to
 * setMotionConfig. Every setter does nothing when info is null. Region grid and sensitivity go
 * either to the first stuRegion entry or to the top-level fields, depending on abDetectRegion. The
 * two mask setters also raise the matching ab flag so the mask counts as present.
 */
package com.mm.android.direct.cctv.remoteconfig.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.buss.cctv.motion.MotionQueryTask.MotionQueryListener;
import com.mm.buss.cctv.motion.MotionSetTask.MotionSetListener;
import com.mm.buss.cctv.motion.MotionTaskRunner;
import com.lorvirio.db.Device;

/**
 * Stateless helper: it holds no config of its own, so one shared instance can serve every channel
 * and device.
 */
public class MotionDetectConfig
{
    private MotionDetectConfig()
    {
    }

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static MotionDetectConfig instance = null;

    public static MotionDetectConfig getInstance()
    {
        if (instance == null)
        {
            instance = new MotionDetectConfig();
        }
        return instance;
    }

    public void setEventLatch(CFG_MOTION_INFO info, int nEventLatch)
    {
        if (info != null)
        {
            info.stuEventHandler.nEventLatch = nEventLatch;
        }
    }

    public void setEnable(CFG_MOTION_INFO info, boolean bEnable)
    {
        if (info != null)
        {
            info.bEnable = bEnable;
        }
    }

    /**
     * The record mask is built by CommonUtils2.indexArrayToBitmask into the existing dwRecordMask
     * array, and abRecordMask is then set to true.
     */
    public void setRecordMask(CFG_MOTION_INFO info, int[] recordMask)
    {
        if (info != null)
        {
            CommonUtils2.indexArrayToBitmask(recordMask,
                    info.stuEventHandler.dwRecordMask);
            info.stuEventHandler.abRecordMask = true;
        }
    }

    /**
     * Copies the caller's grid into a fixed 32 by 32 target, zero-filling every cell the input
     * does not reach. For example, a 22 by 18 input fills rows 0-21 and columns 0-17, and zeroes
     * columns 18-31 and rows 22-31. Input cells past index 31 are ignored.
     */
    public void setDetectRegion(CFG_MOTION_INFO info, byte[][] detectRegion)
    {
        if (info != null)
        {
            byte[][] byRegion;
            // With abDetectRegion set, the grid of stuRegion[0] is written. Otherwise the
            // top-level byRegion is written, the same choice setSenseLevel makes.
            if (info.abDetectRegion)
            {
                byRegion = info.stuRegion[0].byRegion;
            }
            else
            {
                byRegion = info.byRegion;
            }

            for (int i = 0; i < 32; i++)
            {
                if (i < detectRegion.length)
                {
                    for (int j = 0; j < 32; j++)
                    {
                        if (j < detectRegion[i].length)
                        {
                            byRegion[i][j] = detectRegion[i][j];
                        }
                        else
                        {
                            byRegion[i][j] = 0;
                        }
                    }
                }
                else
                {
                    for (int j = 0; j < 32; j++)
                    {
                        byRegion[i][j] = 0;
                    }
                }
            }
        }
    }

    public void setTimeSection(CFG_MOTION_INFO info,
            CFG_TIME_SECTION[][] stuTimeSection)
    {
        if (info != null)
        {
            // Assigns the caller's array itself, so later changes to that array show through info.
            info.stuTimeSection = stuTimeSection;
        }
    }

    /**
     * 保存移动侦测配置
     */
    public void setMotionConfig(Device device, int channelId,
            CFG_MOTION_INFO info, MotionSetListener listener)
    {
        // Sends the whole info object as it stands after the setters; success or failure is
        // reported only through listener.
        MotionTaskRunner.getInstance().setMotion(device, channelId, info,
                listener);
    }

    public void requestMotionConfig(Device device, int channelId,
            MotionQueryListener listener)
    {
        // The queried config comes back through listener; nothing is stored here.
        MotionTaskRunner.getInstance().queryMotion(device, channelId, listener);

    }

    public void setSenseLevel(CFG_MOTION_INFO info, int nSenseLevel)
    {
        if (info != null)
        {
            // The same branch as setDetectRegion, so sensitivity and grid always land in the same
            // structure.
            if (info.abDetectRegion)
            {
                info.stuRegion[0].nSenseLevel = nSenseLevel;
            }
            else
            {
                info.nSenseLevel = nSenseLevel;
            }
        }
    }

    public void setFlashEnable(CFG_MOTION_INFO info, boolean bFlashEnable)
    {
        if (info != null)
        {
            info.stuEventHandler.bFlashEnable = bFlashEnable;
        }
    }

    public void setAlarmOutMask(CFG_MOTION_INFO info, int[] alarmOutMask)
    {
        if (info != null)
        {
            // Fills dwAlarmOutMask the same way as setRecordMask does, then flags abAlarmOutMask.
            CommonUtils2.indexArrayToBitmask(alarmOutMask,
                    info.stuEventHandler.dwAlarmOutMask);
            info.stuEventHandler.abAlarmOutMask = true;
        }
    }

    public void setFlashLatch(CFG_MOTION_INFO info, int nFlashLatch)
    {
        if (info != null)
        {
            info.stuEventHandler.nFlashLatch = nFlashLatch;
        }
    }

    public void setRecordEnable(CFG_MOTION_INFO info, boolean bRecordEnable)
    {
        if (info != null)
        {
            info.stuEventHandler.bRecordEnable = bRecordEnable;
        }
    }

    public void setRecordLatch(CFG_MOTION_INFO info, int nRecordLatch)
    {
        if (info != null)
        {
            info.stuEventHandler.nRecordLatch = nRecordLatch;
        }
    }

    public void setAlarmOutEnable(CFG_MOTION_INFO info, boolean bAlarmOutEn)
    {
        if (info != null)
        {
            info.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
        }
    }

    public void setAlarmOutLatch(CFG_MOTION_INFO info, int nAlarmOutLatch)
    {
        if (info != null)
        {
            info.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
        }
    }

    public void setSnapshotEnable(CFG_MOTION_INFO info, boolean bSnapshotEn)
    {
        if (info != null)
        {
            info.stuEventHandler.bSnapshotEn = bSnapshotEn;
        }
    }
}
