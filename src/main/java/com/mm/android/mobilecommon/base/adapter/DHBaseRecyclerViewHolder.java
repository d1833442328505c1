/*
 * A minimal RecyclerView view holder that only wraps the item view, for subclasses to extend.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DHBaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    protected DHBaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

}
