package com.mm.android.direct.cctv.remoteconfig.recordplan;

import com.mm.android.direct.cctv.remoteconfig.time.TimeRange;

/**
 * The three slots for one day: first is drawn as regular, second as motion and third as alarm
 * recording, each in its own third of the day column. Any may be null and is then skipped.
 */
class DayRecordSlots {

    TimeRange first;
    TimeRange second;
    TimeRange third;

    public DayRecordSlots(TimeRange first, TimeRange second, TimeRange third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
