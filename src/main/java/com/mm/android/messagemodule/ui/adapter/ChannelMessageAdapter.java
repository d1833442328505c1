/*
 * Binds each channel's latest-message summary to a row: its name, the remark or alarm type, the
 * time, a capped unread badge and a thumbnail decoded with that channel's device key. Unlike the
 * alarm message list, it keeps no selection or edit mode, so any row can be swiped at any time.
 * Clicks on the delete button under a swiped row go to the listener given to the constructor.
 */
package com.mm.android.messagemodule.ui.adapter;


import com.mm.android.messagemodule.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.session.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The message centre list: one row per channel (or alarm hub peripheral) with its latest alarm
 * message, the time and the unread count. Swiping a row shows the delete button (the swipe
 * layout's first child), whose click goes to the OnSwipeChildClickListener.
 */
public class ChannelMessageAdapter extends SwipeListAdapter<UniChannelLatestMessageInfo> {

    /**
     * One cover image stands in while loading, for an empty URI and on failure; loaded images are
     * cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions;

    public ChannelMessageAdapter(int layoutId, List<UniChannelLatestMessageInfo> messages, Context context, OnSwipeChildClickListener listener) {
        super(layoutId, messages, context, listener);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public void bindView(CommonViewHolder holder, UniChannelLatestMessageInfo info, int position, ViewGroup parent) {
        // The row is read through getItem(position); the info argument goes unused.
        final UniChannelLatestMessageInfo item = getItem(position);

        ImageView thumbView = (ImageView) holder.getView(R.id.channel_msg_image);
        TextView nameView = (TextView) holder.getView(R.id.channel_msg_name_tv);
        TextView typeView = (TextView) holder.getView(R.id.channel_msg_type_tv);
        TextView timeView = (TextView) holder.getView(R.id.channel_msg_time_tv);
        TextView unreadView = (TextView) holder.getView(R.id.channel_msg_unread_tv);

        nameView.setText(item.getName());
        // The remark of the latest message is shown when there is one, else its alarm type.
        typeView.setText(!TextUtils.isEmpty(item.getRemark()) ? item.getRemark()
                : (item.getAlarmMessageType() == null ? "" : item.getAlarmMessageType()));
        timeView.setText(item.getTimeStr());

        int unread = item.getUnReadCount();
        // A count of 0 or less hides the badge, and counts above 99 are capped; for example, 150
        // shows 99+ and 42 shows 42.
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));

        String imageUrl = item.getThumbUrl();
        // Without a thumbnail URL the cover image is set directly, so no load is started.
        if (TextUtils.isEmpty(imageUrl)) {
            thumbView.setImageResource(R.drawable.message_module_common_cover_locked_small);
        } else {
            // The key is looked up for each row because rows can belong to different devices; when
            // none is stored, the device id is passed as the key.
            String deviceKey = ProviderLocator.getDeviceProvider().getDeviceKey(item.getDeviceId());
            ImageLoader.getInstance().displayImage(imageUrl, thumbView, displayOptions,
                    ProviderLocator.getDecodeProvider().getDecodeListener(
                            TextUtils.isEmpty(deviceKey) ? item.getDeviceId() : deviceKey, item.getDeviceId()));
        }
    }

    @Override
    public boolean canSwipe(int position) {
        // Every row can be swiped, since this list has no edit mode to block it.
        return true;
    }
}
