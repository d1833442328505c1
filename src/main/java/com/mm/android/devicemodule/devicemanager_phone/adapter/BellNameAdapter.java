/*
 * Shows a plain list of bell name strings, one per row. Each string goes into the row's name text
 * view, so the layout passed to the constructor must contain that view.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

public class BellNameAdapter extends SimpleListAdapter<String> {

    public BellNameAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindView(ViewHolder holder, String s, int position, ViewGroup parent) {
        TextView textView = (TextView) holder.findView(R.id.bell_item_name);
        textView.setText(s);
    }
}
