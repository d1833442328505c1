/*
 * Lists channel groups, one row per group showing its name and channel count. The icon and arrow
 * are given drawables but then hidden, and each row gets the single-item background and a visible
 * divider.
 */
package com.mm.android.direct.cctv.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.base.adapter.SimpleListAdapter;
import com.mm.android.mobilecommon.base.adapter.ViewHolder;
import com.lorvirio.db.ChannelGroup;

public class DeviceGroupAdapter extends SimpleListAdapter<ChannelGroup> {

    protected Context context;


    public DeviceGroupAdapter(Context context, int itemViewRes) {
        super(context, itemViewRes);
        this.context = context;


    }

    @Override
    public void bindView(ViewHolder viewHolder, final ChannelGroup item, int position, ViewGroup viewGroup) {
        ImageView camera_icon = viewHolder.findView(R.id.device_icon);
        TextView device_item_desc = viewHolder.findView(R.id.device_item_desc);
        ImageView device_alarm = viewHolder.findView(R.id.device_arrow);
        View line = viewHolder.findView(R.id.line);
        viewHolder.findView(R.id.root).setBackgroundResource(R.drawable.table_single_item);
        camera_icon.setBackgroundResource(R.drawable.menu_favorite_group);
        device_alarm.setBackgroundResource(R.drawable.common_body_next_n);
        device_alarm.setVisibility(View.GONE);
        camera_icon.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        // The name is read from getItems() at position and the count from the bound item's channel
        // map; for example, a group named Lobby with 3 channels reads Lobby(3).
        device_item_desc.setText(getItems().get(position).getGroupName() + "(" + item.getChannelMap().size() + ")");




    }


}
