/*
 * Binds swipeable rows of video messages, showing channel name, formatted time and a picture
 * decoded with a device key. isSwipeOpen derives one key from the first item's device serial and
 * stores it in deviceKey, which bindView then uses for every row. Each image view remembers the
 * URL and key it last loaded as view tags, so rebinding with the same pair skips a reload while a
 * change in either forces one. Every row can be swiped, using the same swipe layout id.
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
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.session.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class VideoMessageAdapter extends SwipeListAdapter<VideoMessageInfo> {

    /**
     * Placeholder drawable for loading, empty URI and failure, memory and disk caching, and exact
     * stretched scaling.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Shared by all rows; null until isSwipeOpen runs or when the list is empty.
     */
    private String deviceKey;
    /**
     * Tag ids under which each image view keeps the URL and key of its last load.
     */
    private final int urlTagKey = R.id.message_module_image_url;
    private final int passwordTagKey = R.id.message_module_password;

    public VideoMessageAdapter(int layoutId, List<VideoMessageInfo> messages, Context context, OnSwipeChildClickListener listener) {
        super(layoutId, messages, context, listener);
        // Points the base class field at the same list given to super.
        this.items = messages;
        displayOptions = buildDisplayOptions();
    }

    /**
     * Returns the provider key for a serial, or the serial itself when the lookup is empty; e.g.
     * an empty lookup for serial "A1" yields "A1".
     */
    private String getDeviceName(String deviceSn) {
        String deviceName = ProviderLocator.getDeviceProvider().getDeviceKey(deviceSn);
        return TextUtils.isEmpty(deviceName) ? deviceSn : deviceName;
    }

    /**
     * True when the view has no stored URL or a different one, so a recycled view still showing
     * another row's picture reloads.
     */
    private boolean isUrlTagChanged(ImageView imageView, String imageUrl) {
        return imageView.getTag(urlTagKey) == null || !imageUrl.equals(imageView.getTag(urlTagKey));
    }

    private DisplayImageOptions buildDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * The null check runs first, so a view whose key tag was cleared counts as changed without
     * calling equals.
     */
    private boolean isPasswordTagChanged(ImageView imageView, String deviceKey) {
        return imageView.getTag(passwordTagKey) == null || !deviceKey.equals(imageView.getTag(passwordTagKey));
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    /**
     * Must run before binding and again after the list changes, since bindView only reads the
     * stored key; the first item's serial decides it.
     */
    public void isSwipeOpen() {
        deviceKey = null;
        if (items != null && items.size() != 0) {
            deviceKey = getDeviceName(items.get(0).getDeviceSnCode());
        }
    }

    @Override
    public void bindView(CommonViewHolder holder, VideoMessageInfo info, int position, ViewGroup group) {
        final VideoMessageInfo item = getItem(position);

        ImageView imageView = (ImageView) holder.getView(R.id.icon_badge_view);
        TextView titleTextView = (TextView) holder.getView(R.id.video_msg_title_tv);
        TextView timeTextView = (TextView) holder.getView(R.id.video_msg_time_tv);

        titleTextView.setText(item.mChannelName);
        // The time comes from the info argument while the other fields come from
        // getItem(position).
        timeTextView.setText(TimeUtils.formatTime(info.getTime(), "yy/MM/dd HH:mm:ss"));

        imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        String imageUrl = item.getPicUrl();
        // Both tags are stored before loading, so the next bind with an identical URL and key
        // leaves the current picture untouched.
        if (!TextUtils.isEmpty(imageUrl) && (isUrlTagChanged(imageView, imageUrl) || isPasswordTagChanged(imageView, deviceKey))) {
            imageView.setTag(urlTagKey, imageUrl);
            imageView.setTag(passwordTagKey, deviceKey);
            ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions,
                    ProviderLocator.getDecodeProvider().getDecodeListener(deviceKey, item.getDeviceSnCode()));
        } else if (TextUtils.isEmpty(imageUrl)) {
            // Clearing both tags makes any later non-empty URL count as changed; the empty-URI
            // placeholder is then shown.
            imageView.setTag(urlTagKey, null);
            imageView.setTag(passwordTagKey, null);
            ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions);
        }
    }

    @Override
    public boolean canSwipe(int position) {
        // Every row is swipeable, whatever its position.
        return true;
    }
}
