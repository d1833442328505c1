/*
 * Flattens the devices held by the RecordListPresenter into one channel list and shows it, with an
 * empty hint when that list has no entries. initPresenter creates the presenter and feeds it the
 * fragment arguments. initView then reads the devices through getChannels, so the list shows
 * whatever the presenter holds at that moment; nothing here rebuilds it later.
 */
package com.mm.android.direct.cloud.storage.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cloud.db.entity.ChannelEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.storage.adapter.ChannelAdapter;
import com.mm.android.direct.cloud.storage.bean.DeviceWithChannels;
import com.mm.android.direct.cloud.storage.contract.RecordListContract;
import com.mm.android.direct.cloud.storage.presenter.RecordListPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of all cloud devices in one list (ChannelAdapter): a tap opens the channel's
 * recordings, the purchase mark its cloud-storage offer. An empty hint is shown without channels.
 */
public class CloudStorageCreateListFragment<T extends RecordListContract.Presenter> extends BaseMvpFragment<T>
        implements RecordListContract.View2 {

    private ChannelAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_storage_channel_list, container, false);
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked: the fragment uses a RecordListPresenter whatever T is. Missing
        // arguments become an empty Bundle, so handleBundle is not given null.
        presenter = (T) new RecordListPresenter(this);
        ((RecordListPresenter) presenter).handleBundle(getArguments() == null ? new Bundle() : getArguments());
    }

    @Override
    protected void initView(View view) {
        List<ChannelEntity> channels = getChannels();
        adapter = new ChannelAdapter(getActivity(), channels);
        ListView list = (ListView) view.findViewById(R.id.cloud_storage_channel_list);
        list.setAdapter(adapter);
        // For example, two devices with 3 and 0 channels give 3 rows and a hidden hint, and no
        // devices give 0 rows and a visible hint.
        view.findViewById(R.id.cloud_storage_empty).setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The channels of the presenter's devices, device by device. */
    public List<ChannelEntity> getChannels() {
        List<ChannelEntity> channels = new ArrayList<ChannelEntity>();
        // Without a presenter the result is an empty list, not null, so initView can still call
        // isEmpty.
        if (presenter != null) {
            for (DeviceWithChannels bean : presenter.getRecordBeans()) {
                // A device whose channel list is null adds nothing instead of making addAll fail.
                if (bean.getChannels() != null) {
                    channels.addAll(bean.getChannels());
                }
            }
        }
        return channels;
    }
}
