package com.mm.android.direct.commonmodule.widget.timebar;

/**
 * One recorded stretch on a time bar, as offsets (seconds from the bar's start) of its start and
 * end.
 */
public class ClipRect {
    public float start;
    public float end;

    public ClipRect(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
