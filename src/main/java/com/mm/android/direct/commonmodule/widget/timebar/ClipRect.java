package com.mm.android.direct.commonmodule.widget.timebar;

/**
 * One recorded stretch on a time bar, as offsets (seconds from the bar's start) of its start and
 * end. The direct part's name for the player's
 * {@link com.mm.android.playmodule.views.timebar.ClipRect}, so its time bar can share the
 * player's drawing.
 */
public class ClipRect extends com.mm.android.playmodule.views.timebar.ClipRect {
    public ClipRect(float start, float end) {
        super(start, end);
    }
}
