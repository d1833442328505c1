/*
 * Caches the child views of a list item so adapters avoid repeated findViewById calls. obtain
 * either inflates a new item and stores the holder as that view's tag, or returns the holder
 * already tagged on a recycled view. findView then looks up each child id once and serves later
 * calls from a SparseArray.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private View itemView;
    private SparseArray<View> views;

    public static ViewHolder obtain(int layoutId, View convertView, Context context, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            view.setTag(holder);
            holder.itemView = view;
            holder.views = new SparseArray<View>();
        } else {
            // convertView must have been produced by obtain with the same layoutId: its tag is
            // cast to ViewHolder, and layoutId is not consulted again.
            holder = (ViewHolder) convertView.getTag();
        }
        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    public View findView(int id) {
        View view = views.get(id);
        // A null lookup gives no hit from the cache, so an id missing from the item is searched
        // again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
