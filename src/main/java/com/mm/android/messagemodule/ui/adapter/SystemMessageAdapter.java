/*
 * Shows system messages as rows in a swipe-capable list, with a title and a formatted time in each
 * row. The base class does the swipe handling. This subclass names the swipe container view and
 * turns swiping off for every row.
 */
package com.mm.android.messagemodule.ui.adapter;


import com.mm.android.messagemodule.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

public class SystemMessageAdapter extends SwipeListAdapter<UniSystemMessageInfo> {

    public SystemMessageAdapter(int layoutId, List<UniSystemMessageInfo> messages, Context context) {
        super(layoutId, messages, context);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    /**
     * Reads title and content through getItem(position), while the time comes from the info
     * argument.
     */
    @Override
    public void bindView(CommonViewHolder holder, UniSystemMessageInfo info, final int position, ViewGroup group) {
        final UniSystemMessageInfo item = getItem(position);

        TextView titleTextView = (TextView) holder.getView(R.id.system_msg_title_tv);
        TextView timeTextView = (TextView) holder.getView(R.id.system_msg_time_tv);
        String infoTitle = item.getTitle();
        // When the title is null or empty, the message content is shown in its place.
        titleTextView.setText(TextUtils.isEmpty(infoTitle) ? item.getContent() : infoTitle);
        // The time is formatted as a two-digit year, month and day, then 24-hour time with
        // seconds.
        timeTextView.setText(TimeUtils.formatTime(info.getTime(), "yy/MM/dd HH:mm:ss"));
    }

    /**
     * Returns false for every position, so rows stay put even though a swipe layout id is
     * supplied.
     */
    @Override
    public boolean canSwipe(int position) {
        return false;
    }
}
