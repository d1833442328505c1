/*
 * Renders channel entries as list rows, each with the same channel icon, the channel's name and no
 * arrow. The presenter type is fixed by the parent adapter, and the presenter can be attached
 * after construction through setPresenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ShareListPresenterImpl;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.mvp.PresenterAdapter;
import com.lorvirio.db.ChannelInfo;

import java.util.List;

public class ChannelAdapter extends PresenterAdapter<ShareListPresenterImpl, ChannelInfo> {

    public ChannelAdapter(int layoutId, List varItems, Context varContext) {
        super(layoutId, varItems, varContext);
    }

    /**
     * Replaces the presenter held by the parent adapter. Binding a row does not read it.
     */
    public void setPresenter(ShareListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindView(CommonViewHolder holder, final ChannelInfo deviceInfo,
            int position, ViewGroup parent) {
        ImageView deviceIcon = (ImageView) holder
                .getView(R.id.device_icon);
        TextView deviceDesc = (TextView) holder
                .getView(R.id.device_item_desc);
        ImageView deviceArrow = (ImageView) holder
                .getView(R.id.device_arrow);
        // The icon is the same for every channel, whatever its data.
        deviceIcon.setBackgroundResource(R.drawable.common_list_channel_n);
        deviceDesc.setText(deviceInfo.getName());

        // The arrow is hidden on every bind, so a recycled row never shows one.
        deviceArrow.setVisibility(View.GONE);

    }

}
