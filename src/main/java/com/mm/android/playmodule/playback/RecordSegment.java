package com.mm.android.playmodule.playback;

import java.util.Date;

/**
 * The last playback request of a window (channel, span, playback type, remote or not), kept to
 * play it again; fields are package-visible and have no setters.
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

    public int getChannelId() {
        return index;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public int getPlaybackType() {
        return count;
    }

    public boolean isRemote() {
        return selected;
    }
}
