/*
 * Holds up to three DevicePair time ranges for one day; RecordScheduleView paints them as the
 * left, middle and right thirds of that day's column.
 */
package com.mm.android.direct.cctv.remoteconfig.recordplan;

import com.mm.android.devicemodule.devicemanager_base.entity.DevicePair;

class DayRecordSlots {

    DevicePair first;
    DevicePair second;
    DevicePair third;

    public DayRecordSlots(DevicePair first, DevicePair second, DevicePair third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
