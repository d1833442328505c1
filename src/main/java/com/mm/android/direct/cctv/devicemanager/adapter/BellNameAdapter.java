/*
 * Shows plain bell-name strings in list rows through the shared SimpleListAdapter base, writing
 * one name per item into the row layout given as resId; the rows have no click handling.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

public class BellNameAdapter extends SimpleListAdapter<String>{

    public BellNameAdapter(Context context, int resId) {
        super(context, resId);
    }

    @Override
    public void bindView(ViewHolder holder, final String bellName, int index, ViewGroup viewGroup) {
        TextView nameView = (TextView) holder.findView(R.id.bell_item_name);
        nameView.setText(bellName);
    }
}
