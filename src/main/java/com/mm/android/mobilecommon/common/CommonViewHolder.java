/*
 * Caches an adapter row and its child views so repeated binds skip inflation and view lookups.
 * create either inflates a new row and stores its holder in the row's tag, or returns the holder
 * already tagged on a recycled row. getView then resolves ids through that row's SparseArray
 * cache.
 */
package com.mm.android.mobilecommon.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Simple Common ViewHolder Class based on ConvertView
 */
public class CommonViewHolder {

    private View rootView;
    private SparseArray<View> views;

    /**
     * A non-null view must have come from an earlier create, because its tag is cast to
     * CommonViewHolder. Inflating with attachToRoot false keeps the parent's layout params without
     * adding the row to the parent.
     */
    public static CommonViewHolder create(int layoutResID, View view, Context context, ViewGroup parent) {
        if (view == null) {
            CommonViewHolder commonViewHolder = new CommonViewHolder();
            view = LayoutInflater.from(context).inflate(layoutResID, parent, false);
            view.setTag(commonViewHolder);
            commonViewHolder.rootView = view;
            commonViewHolder.views = new SparseArray<>();
            return commonViewHolder;
        } else {
            CommonViewHolder commonViewHolder = (CommonViewHolder) view.getTag();
            return commonViewHolder;
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 根据ResID 获取控件实例
     * @param viewID 控件资源ID
     */
    public View getView(int viewID) {
        View view = views.get(viewID);
        // An id that findViewById cannot resolve is stored as null, so it is looked up again on
        // every call.
        if (view == null) {
            view = rootView.findViewById(viewID);
            views.put(viewID, view);
        }
        return view;
    }

}
