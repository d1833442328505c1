/*
 * Lists cloud storage channels, one newly inflated row per channel showing the owning device's
 * name, the channel name and a cached snapshot thumbnail. getView looks up the device name into
 * the shared deviceName field and then calls bindChannelView, which reads it, so the two must run
 * in that order. Each row gets its own ChannelClickListener holding its position: tapping the
 * thumbnail frame opens the channel's cloud recording list and tapping the purchase icon shows
 * purchase info. The view-reference fields are overwritten for every row and only point at the
 * last bound one.
 */
package com.mm.android.direct.cloud.storage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.helper.CloudHelper;
import com.mm.android.direct.commonmodule.event.BundleEvent;
import com.mm.android.direct.gdmssphone.ContainActivity;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.android.session.ProviderLocator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    private List<ChannelEntity> channels = new ArrayList<ChannelEntity>();

    private LayoutInflater inflater;

    private TextView deviceNameView;

    private TextView channelNameView;

    private ImageView channelImageView;

    private ImageView purchaseInfoView;

    private ChannelEntity currentChannel;

    private Activity activity;

    private ChannelClickListener clickListener;

    private FrameLayout channelFrame;

    private String deviceName;

    /**
     * The list is kept by reference, and the shared ImageLoader is initialised here with a default
     * configuration before any thumbnail is requested.
     */
    public ChannelAdapter(Activity activity, List<ChannelEntity> channelList) {
        this.activity = activity;
        this.channels = channelList;
        inflater = LayoutInflater.from(activity);

        //配置图片加载
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(activity);
        ImageLoader.getInstance().init(configuration);
    }

    public void bindChannelView(View convertView, ChannelEntity channel, int position) {
        deviceNameView = (TextView) convertView.findViewById(R.id.device_name);
        deviceNameView.setText(deviceName);
        channelNameView = (TextView) convertView.findViewById(R.id.channel_name);
        channelImageView = (ImageView) convertView.findViewById(R.id.channel_img);
        if (channel != null) {
            channelNameView.setText(channel.getName());
            // Thumbnails are found by serial and channel number: channel 2 of a device with serial
            // S reads <external storage>/snapshot/thumb/S_2.jpg. A missing or unreadable file
            // shows the fail background, and loaded images are cached in memory and on disk.
            String key = channel.getDeviceSN() + "_" + (channel.getNum());
            String fileName = StorageUtils.getExternalStorageDir() + "/snapshot/thumb/" + key + ".jpg";
            String imgUri = "file:///" + fileName;
            ImageLoader.getInstance().displayImage(imgUri, channelImageView, new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable
                    .cloudstorage_body_fail_bg).showImageOnFail(R.drawable.cloudstorage_body_fail_bg).showStubImage(R.drawable
                    .cloudstorage_body_fail_bg).considerExifParams(true).cacheOnDisk(true).cacheInMemory(true).build());
        }
        channelFrame = (FrameLayout) convertView.findViewById(R.id.channel_fl);
        // One listener per row carries that row's position; the frame and the purchase icon share
        // it and are told apart by view id.
        clickListener = new ChannelClickListener(position);
        channelFrame.setOnClickListener(clickListener);
        purchaseInfoView = (ImageView) convertView.findViewById(R.id.purchase_info);
        purchaseInfoView.setOnClickListener(clickListener);
    }


    /**
     * Only the reference is replaced; call notifyDataSetChanged for the rows to change.
     */
    public void setChannels(List<ChannelEntity> channels) {
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Only null is checked: an out-of-range position throws from List.get.
        return channels != null ? channels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call inflates a new row and repeats the device
        // lookup.
        if (channels != null) {
            currentChannel = channels.get(position);
            // The device name is looked up for every row. If the lookup fails, deviceName is
            // left empty.
            deviceName = null;
            String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
            DeviceDao deviceDao = DeviceDao.getInstance(activity, userName);
            if (currentChannel != null && deviceDao != null) {
                DeviceEntity entity = deviceDao.getDeviceBySN(currentChannel.getDeviceSN());
                if (entity != null) {
                    deviceName = entity.getDeviceName();
                }
            }
            CommonViewHolder holder = new CommonViewHolder();
            convertView = inflater.inflate(R.layout.cloud_storage_channelinfo_item, parent, false);
            bindChannelView(convertView, currentChannel, position);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /*
     * 点击监听器
     */
    public class ChannelClickListener implements View.OnClickListener {

        int position;

        public ChannelClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Channel data is read from channels by position at click time, so if the list was
            // replaced without a refresh the click acts on whatever entry now sits at that
            // position.
            switch (v.getId()) {
                case R.id.channel_fl:
                    // 进入云存储录像文件列表
                    if (ProviderLocator.getDMSSCompatibleProvider().isEnabled()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("CHANNEL_INDEX", channels.get(position).getNum() + "");
                        bundle.putString("DEVICE_SNCODE", channels.get(position).getDeviceSN());
                        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);
                        bundle.putString("cloud_storage_2page_flag_key",
                                "cloud_storage_record_list_fragment_flag");
                        new BundleEvent("cloud_storage_2page_action", bundle).postEvent();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("CHANNEL_INDEX", channels.get(position).getNum() + "");
                        bundle.putString("DEVICE_SNCODE", channels.get(position).getDeviceSN());
                        bundle.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);
                        Intent intent = new Intent();
                        intent.setClass(activity, ContainActivity.class);
                        intent.putExtra("index_type", 12);
                        intent.putExtra("index_params", bundle);
                        activity.startActivity(intent);
                    }
                    break;
                case R.id.purchase_info:
                    // Purchase info is keyed by the same channel number and serial as the
                    // thumbnail.
                    CloudHelper.showPurchaseInfo(activity, channels.get(position).getNum(), channels.get(position).getDeviceSN());
                    break;
            }
        }
    } // ChannelClickListener
}
