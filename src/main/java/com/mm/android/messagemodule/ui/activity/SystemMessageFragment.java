/*
 * Lists system messages in the base class's pull-to-refresh list, where pulling is allowed only
 * from the end. loadData and onViewCreated fetch the first page through loadListener into
 * handleRefreshResult. loadMoreData fetches further pages through changeListener into
 * handleLoadMoreResult, and onDataLoaded replaces the adapter's items. Tapping a message opens its
 * URL in the app web view, or starts DetailActivity with the message when it has no URL.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.ui.adapter.SystemMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseMessageFragment<UniSystemMessageInfo> implements AdapterView.OnItemClickListener {

    /**
     * Both handlers are created on first use and reused for every later request of the same kind.
     */
    private BaseMessageHandler loadListener;
    private BaseMessageHandler changeListener;

    private void initViews(View view) {
        initListView(view);
    }

    private void setupPlaceholder() {

    }

    private void initListView(View view) {
        // Only the pull-from-end gesture is enabled on this list.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ListView listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
        listView.setDividerHeight(1);
    }

    private void subscribeSystemMessages() {
        if (loadListener == null) {
            loadListener = new BaseMessageHandler() {
                @Override
                public void onResult(Message msg) {
                    SystemMessageFragment.this.handleRefreshResult(msg);
                }
            };
        }
        messageProvider.getSystemMessages(loadListener);
    }

    private void requestSystemMessages() {
        if (changeListener == null) {
            changeListener = new BaseMessageHandler() {
                @Override
                public void onResult(Message msg) {
                    SystemMessageFragment.this.handleLoadMoreResult(msg);
                }
            };
        }
        messageProvider.getMoreSystemMessages(changeListener);
    }

    @Override
    protected SwipeListAdapter<UniSystemMessageInfo> createAdapter(ArrayList<UniSystemMessageInfo> items) {
        return new SystemMessageAdapter(R.layout.message_module_listitem_sys_msg, items, getActivity());
    }

    @Override
    protected void onDataLoaded(Message msg) {
        // The whole item list is replaced by msg.obj rather than appended to.
        this.adapter.setItems((List<UniSystemMessageInfo>) msg.obj);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        subscribeSystemMessages();
    }

    @Override
    protected void loadMoreData() {
        requestSystemMessages();
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setupPlaceholder();
        initViews(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position is shifted by one before indexing the adapter. A null item falls
        // through to the DetailActivity branch.
        UniSystemMessageInfo systemMessageInfo = this.adapter.getItem(position - 1);
        if (systemMessageInfo != null && !TextUtils.isEmpty(systemMessageInfo.getURL())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", systemMessageInfo.getURL());
            ProviderLocator.getAppProvider().goWebViewActivity(getActivity(), bundle);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DetailActivity.class);
            // DetailActivity receives the system_message_detail flag and the message under the key
            // that SystemMessageContentFragment reads.
            intent.putExtra("system_message_detail", true);
            intent.putExtra(SystemMessageContentFragment.EXTRA_MESSAGE_INFO,
                    systemMessageInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the first page once the view exists, through the same handler that loadData uses.
        subscribeSystemMessages();
    }
}
