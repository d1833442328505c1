/*
 * Binds ConnectBellInfo items into list rows through the shared SimpleListAdapter base. Each row
 * shows the bell's name and a cancel label, and a tap on the label reports that bell to the
 * OnBellCancelListener given at construction.
 */
package com.mm.android.direct.cctv.devicemanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloud.bean.ConnectBellInfo;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;

public class BellListAdapter extends SimpleListAdapter<ConnectBellInfo>{

    private OnBellCancelListener listener;
    public BellListAdapter(Context context, int resId, OnBellCancelListener listener) {
        super(context, resId);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final ConnectBellInfo bellInfo, int index, ViewGroup viewGroup) {
        TextView bellTv = (TextView) holder.findView(R.id.bell_list_item_name);
        TextView cancelTv = (TextView) holder.findView(R.id.bell_list_item_cancel);
        String bellName = bellInfo.getBellName();
        try {
            // Names longer than 15 characters are cut to their first 15 plus "...", so a
            // 20-character name shows as 18 characters; empty or null names pass through
            // unchanged.
            if (!TextUtils.isEmpty(bellName) && bellName.length() > 15) {
                bellName = bellName.substring(0, 15) + "...";
            }
        } catch (IndexOutOfBoundsException e) {
        }
        bellTv.setText(bellName);
        // The listener is set again on each bind, so a recycled row reports the bell it now shows,
        // captured through the final parameter.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBellCancel(bellInfo);
            }
        });
    }

    /**
     * Implemented by the screen that owns the list, to act on a cancel request for one bell.
     */
    public interface OnBellCancelListener {
        void onBellCancel(ConnectBellInfo bellInfo);
    }
}
