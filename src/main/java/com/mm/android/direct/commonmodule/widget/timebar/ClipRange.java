package com.mm.android.direct.commonmodule.widget.timebar;

/**
 * One stretch with pictures on the picture time bar: start and end offsets in seconds.
 */
public class ClipRange {
    public long start;
    public long end;

    public ClipRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
