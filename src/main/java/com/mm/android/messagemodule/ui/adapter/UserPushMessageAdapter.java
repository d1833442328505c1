/*
 * Shows user push messages as rows in a swipe-capable list, filling the title and time views. It
 * uses the same row view ids as the system-message adapter and turns swiping off for every row.
 */
package com.mm.android.messagemodule.ui.adapter;


import com.mm.android.messagemodule.R;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

public class UserPushMessageAdapter extends SwipeListAdapter<UniUserPushMessageInfo> {

    public UserPushMessageAdapter(int layoutId, List<UniUserPushMessageInfo> messages, Context context) {
        super(layoutId, messages, context);
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public void bindView(CommonViewHolder holder, UniUserPushMessageInfo info, final int position, ViewGroup group) {
        TextView titleTextView = (TextView) holder.getView(R.id.system_msg_title_tv);
        TextView timeTextView = (TextView) holder.getView(R.id.system_msg_time_tv);

        // The title is set as it is, with no fallback to the content.
        titleTextView.setText(info.getTitle());

        // The time uses the pattern yy/MM/dd HH:mm:ss through TimeUtils.
        timeTextView.setText(TimeUtils.formatTime(info.getTime(), "yy/MM/dd HH:mm:ss"));
    }

    /**
     * Always false, so the swipe layout never opens.
     */
    @Override
    public boolean canSwipe(int position) {
        return false;
    }
}
