package com.mm.android.playmodule.views.timebar;

/**
 * One recorded stretch on a time bar: start and end as offsets from the bar's start (seconds for
 * the day time bar, the bar's own units for the seek bars).
 */
public class ClipRect {
    public float start;
    public float end;

    public ClipRect(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
