/*
 * Empty RecyclerView adapter base that fixes the holder type to DHBaseRecyclerViewHolder.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class DHBaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<DHBaseRecyclerViewHolder> {
}
