package com.mm.android.direct.alarm.box;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical linear layout manager for a RecyclerView placed inside a scroll view: it measures
 * all rows, so the list takes its full height, and leaves scrolling to the outer view.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
