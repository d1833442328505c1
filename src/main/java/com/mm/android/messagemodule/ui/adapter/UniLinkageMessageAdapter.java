/*
 * Binds each row of a linkage-message list. It sets the item's name, picks a picture URL and loads
 * it through the shared ImageLoader with a device-specific decode listener, and forwards taps on
 * the live-preview text to a callback with the row position. Data comes from the same list handed
 * to the base adapter, and getDataList exposes that list.
 */
package com.mm.android.messagemodule.ui.adapter;


import com.mm.android.messagemodule.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.CommonListAdapter;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.session.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UniLinkageMessageAdapter extends CommonListAdapter<UniLinkageMessageInfo> {

    /**
     * Same list reference passed to super; bindView reads rows from it by position rather than
     * from the info argument, so both must stay the same list.
     */
    private List<UniLinkageMessageInfo> messages;
    /**
     * Built once in the constructor and reused for every row, so every load shares the same
     * placeholder and caching behaviour.
     */
    private DisplayImageOptions displayOptions;
    private OnLiveViewClickListener listener;

    public UniLinkageMessageAdapter(int layoutId, List<UniLinkageMessageInfo> messages,
                                    Context context, OnLiveViewClickListener listener) {
        super(layoutId, messages, context);
        this.messages = messages;
        // The locked-cover drawable is shown while loading, for an empty URI and on failure;
        // results are cached in memory and on disk.
        displayOptions = buildDisplayOptions();
        this.listener = listener;
    }

    private DisplayImageOptions buildDisplayOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_module_common_cover_locked_small)
                .showImageForEmptyUri(R.drawable.message_module_common_cover_locked_small)
                .showImageOnFail(R.drawable.message_module_common_cover_locked_small)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void bindView(CommonViewHolder holder, UniLinkageMessageInfo info, final int position, ViewGroup group) {
        final UniLinkageMessageInfo item = messages.get(position);
        ImageView thumbView = (ImageView) holder.getView(R.id.alarm_record_image);
        TextView nameTextView = (TextView) holder.getView(R.id.title_tv);
        TextView livePreviewTextView = (TextView) holder.getView(R.id.livepreview_tv);

        nameTextView.setText(item.getName());

        // The first picture-array entry wins over the thumbnail URL; an empty array falls back to
        // the thumbnail URL.
        String webUrl = item.getPicurlArray() != null && item.getPicurlArray().size() > 0
                ? item.getPicurlArray().get(0) : item.getThumbUrl();
        if (!TextUtils.isEmpty(webUrl)) {
            // The decode listener gets the provider's key when one exists; for an empty key it
            // falls back to the device id, which is also passed as the second argument.
            String deviceKey = ProviderLocator.getDeviceProvider().getDeviceKey(item.getDeviceId());
            ImageLoader.getInstance().displayImage(webUrl, thumbView, displayOptions,
                    ProviderLocator.getDecodeProvider().getDecodeListener(
                            TextUtils.isEmpty(deviceKey) ? item.getDeviceId() : deviceKey, item.getDeviceId()));
        } else {
            // With no URL, no decode listener is attached; the loader's empty-URI option shows the
            // locked cover instead.
            ImageLoader.getInstance().displayImage(webUrl, thumbView, displayOptions);
        }

        // A fresh listener is set on each bind so a recycled row reports its current position, not
        // the one it was first bound with.
        livePreviewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; taps are then ignored.
                if (listener != null){
                    listener.onLiveViewClick(position);
                }
            }
        });
    }

    /**
     * Returns the adapter's own list reference, so changes made through it affect what bindView
     * reads.
     */
    public List<UniLinkageMessageInfo> getDataList() {
        return messages;
    }

    /**
     * Implemented by the screen to react to a live-view tap; it receives only the row index into
     * the adapter list.
     */
    public interface OnLiveViewClickListener {
        void onLiveViewClick(int position);
    }
}
