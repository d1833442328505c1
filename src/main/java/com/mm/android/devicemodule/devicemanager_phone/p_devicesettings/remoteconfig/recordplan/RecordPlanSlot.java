/*
 * Groups up to three time ranges for one schedule entry, one per recording kind. The schedule view
 * draws each non-null range as a bar in its own sub-column.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import com.mm.android.devicemodule.devicemanager_base.entity.DevicePair;

class RecordPlanSlot {
    DevicePair regularRecord;
    DevicePair motionRecord;
    DevicePair alarmRecord;

    public RecordPlanSlot(DevicePair regularRecord, DevicePair motionRecord, DevicePair alarmRecord) {
        this.regularRecord = regularRecord;
        this.motionRecord = motionRecord;
        this.alarmRecord = alarmRecord;
    }
}
