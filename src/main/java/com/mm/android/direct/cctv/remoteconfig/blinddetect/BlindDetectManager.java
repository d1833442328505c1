/*
 * Applies single-field edits to a CFG_SHELTER_INFO and passes query and save requests on to
 * ShelterManager. It holds no state apart from its lazily created instance. Every setter does
 * nothing when info is null. Each mask setter also sets the matching ab* flag to true.
 */
package com.mm.android.direct.cctv.remoteconfig.blinddetect;

import com.lorvirio.db.Device;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.buss.cctv.shelter.ShelterManager;
import com.mm.buss.cctv.shelter.ShelterQueryTask;
import com.mm.buss.cctv.shelter.ShelterSetTask;

public class BlindDetectManager {
    private static BlindDetectManager instance;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static BlindDetectManager getInstance() {
        if (instance == null) {
            instance = new BlindDetectManager();
        }
        return instance;
    }

    public void setRecordLatch(CFG_SHELTER_INFO info, int nRecordLatch) {
        if (info != null) {
            info.stuEventHandler.nRecordLatch = nRecordLatch;
        }
    }

    public void setEnabled(CFG_SHELTER_INFO info, boolean bEnable) {
        if (info != null) {
            info.bEnable = bEnable;
        }
    }

    public void setRecordChannelMask(CFG_SHELTER_INFO info, int[] usefulChannels) {
        if (info != null) {
            // The chosen indices are turned into a bitmask, and the old mask is passed in as the
            // second argument. abRecordMask is set to true every time, even for an empty
            // selection.
            info.stuEventHandler.dwRecordMask = CommonUtils2.indexArrayToBitmask(usefulChannels, info.stuEventHandler.dwRecordMask);
            info.stuEventHandler.abRecordMask = true;
        }
    }

    public void setTimeSections(CFG_SHELTER_INFO info, CFG_TIME_SECTION[][] stuTimeSection) {
        if (info != null) {
            // The caller's array is stored as the config's section array.
            info.stuTimeSection = stuTimeSection;
        }
    }

    public void saveConfig(Device device, int channelId, CFG_SHELTER_INFO info, ShelterSetTask.Callback callback) {
        // The outcome comes back through callback.onSetResult.
        ShelterManager.getInstance().setShelter(device, channelId, info, callback);
    }

    public void queryConfig(Device device, int channelId, ShelterQueryTask.Callback callback) {
        // The reply, including the alarm-output count, comes back through callback.onQueryResult.
        ShelterManager.getInstance().queryShelter(device, channelId, callback);
    }

    public void setAlarmOutLatch(CFG_SHELTER_INFO info, int nAlarmOutLatch) {
        if (info != null) {
            info.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
        }
    }

    public void setRecordEnabled(CFG_SHELTER_INFO info, boolean bRecordEnable) {
        if (info != null) {
            info.stuEventHandler.bRecordEnable = bRecordEnable;
        }
    }

    public void setAlarmOutChannelMask(CFG_SHELTER_INFO info, int[] usefulChannels) {
        if (info != null) {
            // Same conversion as the record mask, applied to dwAlarmOutMask, with abAlarmOutMask
            // then set to true.
            info.stuEventHandler.dwAlarmOutMask = CommonUtils2.indexArrayToBitmask(usefulChannels, info.stuEventHandler.dwAlarmOutMask);
            info.stuEventHandler.abAlarmOutMask = true;
        }
    }

    public void setAlarmOutEnabled(CFG_SHELTER_INFO info, boolean bAlarmOutEn) {
        if (info != null) {
            info.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
        }
    }

    public void setSnapshotEnabled(CFG_SHELTER_INFO info, boolean bSnapshotEn) {
        if (info != null) {
            info.stuEventHandler.bSnapshotEn = bSnapshotEn;
        }
    }
}
