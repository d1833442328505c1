/*
 * Base RecyclerView holder with only a protected no-argument constructor, so instances come from
 * subclasses.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.support.v7.widget.RecyclerView;

public class DHBaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    protected DHBaseRecyclerViewHolder() {
        super(null);
    }

}
