/*
 * A cursor-backed list adapter that reports every row to a swipe manager. SimpleCursorAdapter
 * builds or refills each row, and the manager then learns the row's position and whether the view
 * is new or recycled. The class is abstract, so subclasses supply the rest.
 */
package com.mm.android.mobilecommon.widget.swipe.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeItemManagerInterface;
import com.mm.android.mobilecommon.widget.swipe.implments.SwipeItemMangerImpl;

public abstract class SimpleCursorSwipeAdapter extends SimpleCursorAdapter implements
        SwipeAdapterInterface, SwipeItemManagerInterface {

    /**
     * Used by getView on every row.
     */
    private SwipeItemMangerImpl swipeItemManager = new SwipeItemMangerImpl(this);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checked before the super call, because that call returns a non-null view and the
        // new-or-recycled distinction would be lost.
        boolean isCreate = convertView == null;
        convertView = super.getView(position, convertView, parent);
        if (isCreate) {
            swipeItemManager.bindNewView(convertView, position);
        } else {
            swipeItemManager.bindReusedView(convertView, position);
        }
        return convertView;
    }

    protected SimpleCursorSwipeAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
    }
}
