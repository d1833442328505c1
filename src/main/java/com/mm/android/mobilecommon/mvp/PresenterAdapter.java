package com.mm.android.mobilecommon.mvp;

import android.content.Context;

import com.mm.android.mobilecommon.base.adapter.CommonListAdapter;

import java.util.List;

/**
 * A list adapter that may hold the presenter of its screen, for rows that call back into it.
 */
public abstract class PresenterAdapter<P, D> extends CommonListAdapter<D> {
    protected P presenter;

    public PresenterAdapter(int layoutId, List<D> items, Context context) {
        super(layoutId, items, context);
    }
}
