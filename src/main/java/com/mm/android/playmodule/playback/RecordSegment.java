package com.mm.android.playmodule.playback;

import java.util.Date;

/**
 * One selectable record span with a file count; fields are package-visible and have no setters.
 */
public class RecordSegment {
    int index;
    Date startTime;
    Date endTime;
    int count;
    boolean selected;

    public RecordSegment(int i, Date st, Date et, int cn, boolean sel) {
        index = i;
        startTime = st;
        endTime = et;
        count = cn;
        selected = sel;
    }

    public int getIndex() {
        return index;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getCount() {
        return count;
    }

    public boolean getSelected() {
        return selected;
    }
}
