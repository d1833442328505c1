/*
 * Lists video messages, optionally narrowed to one device and channel taken from the fragment
 * arguments, on top of the BaseMessageFragment list machinery. loadData asks the message provider
 * for the first page and loadMoreData for the next page. Their replies go to the base class's
 * refresh and load-more handlers, and the data ends in onDataLoaded. A swipe action deletes one
 * message through the provider, and tapping an item opens playback through ARouter. While the list
 * is visible, new-video push events that match the filter raise a counter shown in a banner, and
 * tapping the banner resets the count and reloads.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.alarmtext.MessageInfo;
import com.mm.android.messagemodule.alarmtext.NotificationHelper;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.ui.adapter.VideoMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.errortip.BusinessErrorTip;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.PayloadEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PushVideoMessageFragment extends BaseMessageFragment<VideoMessageInfo> implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeListAdapter.OnSwipeChildClickListener {

    /**
     * An empty value means no filter. readArguments overwrites these from the DEVICE_SNCODE and
     * CHANNEL_INDEX bundle keys.
     */
    private String deviceSnCode = "";
    private String channelIndex = "";

    private FrameLayout emptyView;
    private View newMessageLayout;
    private TextView newMessageNumView;
    /**
     * Number of matching push events since the last reset. It is shown in the banner text.
     */
    private int newMessageCount;

    /**
     * Each listener is created on first use and then reused for every later request of the same
     * kind.
     */
    private BaseMessageHandler newMessageListener;
    private BaseMessageHandler countListener;

    private void initViews(View view) {
        initEmptyView(view);
        initListView(view);
        initNewMessageViews(view);
    }

    /**
     * The reply is ignored unless the fragment is still attached and visible. On what == 1 the
     * same object is removed from the adapter's list, and a list left empty switches to the empty
     * state. Any other code logs the error tip for arg1 and shows a short toast.
     */
    private void deleteMessage(final VideoMessageInfo info) {
        showProgressRes(R.layout.message_module_common_progressdialog_layout);
        List<Long> ids = new ArrayList<Long>();
        ids.add(info.getId());
        messageProvider.deleteVideoMessages(ids, new BaseMessageHandler() {

            @Override
            public void onResult(Message message) {
                if (getActivity() != null && isVisible()) {
                    cancelProgress();
                    if (message.what == 1) {
                        adapter.getItems().remove(info);
                        PushVideoMessageFragment.this.adapter.notifyDataSetChanged();
                        if (adapter.getCount() == 0) {
                            PushVideoMessageFragment.this.refreshEmptyState(refreshListView);
                        }
                    } else {
                        Logger2.debug("Message", "error code:" + BusinessErrorTip.getErrorTip(message.arg1, getActivity()));
                        showToastResWithDuration(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Without a bundle, or with a key missing, the empty defaults stay in place and the list is
     * unfiltered.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("DEVICE_SNCODE")) {
                deviceSnCode = bundle.getString("DEVICE_SNCODE");
            }
            if (bundle.containsKey("CHANNEL_INDEX")) {
                channelIndex = bundle.getString("CHANNEL_INDEX");
            }
        }
    }

    /**
     * The tips block is hidden. The shop link is drawn underlined with anti-aliasing, and a tap on
     * it reaches onClick, which opens the shop page.
     */
    private void initEmptyView(View view) {
        emptyView = (FrameLayout) view.findViewById(R.id.video_message_empty);
        LinearLayout tipsLayout = (LinearLayout) view.findViewById(R.id.ll_lorreno_tip);
        tipsLayout.setVisibility(View.GONE);
        TextView shopView = (TextView) view.findViewById(R.id.lorreno_shop);
        shopView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        shopView.getPaint().setAntiAlias(true);
        shopView.setText(R.string.message_module_message_center_lorreno_shop);
        shopView.setOnClickListener(this);
    }

    /**
     * Skipped while detached or finishing, since getString and the views need a live activity. The
     * text is updated from the current count even when the banner is being hidden.
     */
    private void updateNewMessageView(int state) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (newMessageNumView != null) {
            newMessageNumView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
        }

        if (newMessageLayout != null) {
            newMessageLayout.setVisibility(state);
        }
    }

    private void initListView(View view) {
        ListView listView = refreshListView.getRefreshableView();
        // A cache color hint of 0 makes the scrolling background transparent. Item taps go to
        // onItemClick.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
        listView.setDividerHeight(1);
    }

    private void initNewMessageViews(View view) {
        // Both the banner and its close button send their taps to onClick, which tells them apart
        // by view id.
        newMessageNumView = (TextView) view.findViewById(R.id.unknow_message_num);
        newMessageLayout = view.findViewById(R.id.unknow_new_layout);
        view.findViewById(R.id.dissmiss).setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    /**
     * Requests the first page for the current device and channel filter. The reply is handled by
     * the base class's handleRefreshResult.
     */
    private void loadNewVideoMessages() {
        if (newMessageListener == null) {
            newMessageListener = new BaseMessageHandler() {
                @Override
                public void onResult(Message msg) {
                    PushVideoMessageFragment.this.handleRefreshResult(msg);
                }
            };
        }
        messageProvider.getVideoMessages(deviceSnCode, channelIndex, newMessageListener);
    }

    /**
     * Requests the next page for the current filter and hands the reply to the base class's
     * handleLoadMoreResult.
     */
    private void queryUnreadVideoMessages() {
        if (countListener == null) {
            countListener = new BaseMessageHandler() {
                @Override
                public void onResult(Message msg) {
                    PushVideoMessageFragment.this.handleLoadMoreResult(msg);
                }
            };
        }
        messageProvider.getMoreVideoMessages(deviceSnCode, channelIndex, countListener);
    }

    private void resetNewMessageCount() {
        // The banner is hidden before the count is zeroed, so its text keeps the old number until
        // the next increase redraws it.
        updateNewMessageView(View.GONE);
        newMessageCount = 0;
    }

    private void increaseNewMessageCount() {
        // The count goes up before the banner is redrawn. From 0, one matching push makes the
        // visible banner show 1.
        newMessageCount++;
        updateNewMessageView(View.VISIBLE);
    }

    private void openShop() {
        String url = getShopWebsite();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The shop page opens in the app's web view with sharing allowed.
        bundle.putBoolean("IS_SUPORT_SHARE", true);
        ProviderLocator.getAppProvider().goWebViewActivity(getActivity(), bundle);
    }

    // picks the shop page that matches the server the app is connected to
    private String getShopWebsite() {
        String url = ProviderLocator.getAppProvider().getServerHost();
        int resId = R.string.message_module_lorreno_shop_website;
        // Without a known server host, the default shop page is used.
        if (TextUtils.isEmpty(url)) {
            return getResources().getString(resId);
        }

        // The checks run in this order using substring matching. A host that matches none of them
        // keeps the default resource.
        if (url.contains("www.vendor.example")) {
            resId = R.string.message_module_lorreno_shop_website;
        } else if (url.contains("func.vendor.example")) {
            resId = R.string.message_module_lorreno_shop_website_func;
        } else if (url.contains("dvl.vendor.example")) {
            resId = R.string.message_module_lorreno_shop_website_dvl;
        }
        return getResources().getString(resId);
    }

    @Override
    protected SwipeListAdapter<VideoMessageInfo> createAdapter(ArrayList<VideoMessageInfo> items) {
        // This fragment is passed as the swipe-child listener, so swipe actions on a row arrive in
        // onChildClick.
        return new VideoMessageAdapter(
                R.layout.message_module_listitem_video_msg, items, getActivity(), this);
    }

    @Override
    protected void onLoadFailed(int emptyType) {
        // Pulling in both directions is turned back on before the base failure handling. This
        // fragment's own empty view is hidden afterwards so it does not cover the failure state.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        super.onLoadFailed(emptyType);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition, int childIndex) {
        showProgressRes(R.layout.message_module_common_progressdialog_layout);
        // childIndex selects the adapter item to delete.
        VideoMessageInfo info = this.adapter.getItem(childIndex);
        if (info != null) {
            deleteMessage(info);
        }
    }

    @Override
    protected void onDataLoaded(Message msg) {
        // msg.obj is cast to a list of VideoMessageInfo. For a non-empty list, the id of its first
        // element is stored through NotificationHelper under the VideoMessage type name.
        List<VideoMessageInfo> infos = (List<VideoMessageInfo>) msg.obj;
        if (infos != null && infos.size() != 0) {
            NotificationHelper.storeMessageTime(UniMessageInfo.MsgType.VideoMessage.name(), infos.get(0).getId(), getContext());
        }
        this.adapter.setItems(infos);
        ((VideoMessageAdapter) this.adapter).isSwipeOpen();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        // Each reload starts with the new-message banner hidden and the count back at zero.
        resetNewMessageCount();
        loadNewVideoMessages();
    }

    @Override
    protected void loadMoreData() {
        queryUnreadVideoMessages();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.message_module_fragment_videotap_message;
    }

    @Override
    protected void showEmptyView() {
        // With nothing to show, pulling is turned off and this fragment's own empty view replaces
        // the base class's emptyLayout.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showListView() {
        // Pulling in both directions is restored whenever the list is shown, undoing
        // showEmptyView.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        super.showListView();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the banner clears the count and reloads. The close button only hides the banner,
        // so the count keeps growing. For example, after two pushes and a dismiss, the next
        // matching push shows the banner again with 3.
        if (id == R.id.unknow_new_layout) {
            resetNewMessageCount();
            startRefreshing();
            loadData();
        } else if (id == R.id.dissmiss) {
            newMessageLayout.setVisibility(View.GONE);
        } else if (id == R.id.lorreno_shop) {
            openShop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are read before the views are set up and before onViewCreated starts the first
        // load, so that load already uses the device and channel filter.
        readArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // When the view goes away with an empty list, an event announces that there are no
            // video messages.
            if (adapter.getCount() == 0) {
                EventBus.getDefault().post(new PayloadEvent("event_message_no_video_message"));
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one before indexing the adapter, so position 1 maps
        // to item 0.
        VideoMessageInfo info = this.adapter.getItem(position - 1);
        // The video message is copied into an alarm-message object, which the playback screen
        // receives as MESSAGE_INFO. Only the single picture URL is passed, in a one-element list.
        UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
        alarmMessageInfo.setDeviceId(info.getDeviceSnCode());
        alarmMessageInfo.setChildId(info.getChanneIndex());
        alarmMessageInfo.setTime(info.getTime());
        alarmMessageInfo.setId(info.getId());
        alarmMessageInfo.setRegion(info.getRegion());
        alarmMessageInfo.setRecordId(info.getRecordId());
        alarmMessageInfo.setToken(info.getToken());
        alarmMessageInfo.setName(info.mChannelName);
        alarmMessageInfo.setRegion(info.getRegion());
        ArrayList<String> url = new ArrayList<>();
        url.add(info.mPicUrl);
        alarmMessageInfo.setPicurlArray(url);

        Bundle bundle = new Bundle();
        // These flags ask for message playback with message switching turned off. The message id
        // is also passed on its own.
        bundle.putBoolean("IS_MESSAGE_PLAY_BACK", true);
        bundle.putBoolean("is_message_switch_support", false);
        bundle.putSerializable("MESSAGE_INFO", alarmMessageInfo);
        bundle.putLong("message_id", info.getId());

        ARouter.getInstance()
                .build("/playModule/activity/MediaPlayActivity")
                .with(bundle)
                .navigation();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        // Events are dropped while the fragment is not visible, so the counter only grows while
        // the list is on screen.
        if (!isVisible()) {
            return;
        }

        if(event instanceof PayloadEvent) {
            String tag = event.getMessage();
            switch (tag) {
                case "event_message_new_video_message": {
                    // The payload is a JSON string, parsed into MessageInfo to get its device and
                    // channel ids.
                    String message = (String) ((PayloadEvent)event).getPayload();
                    try {
                        MessageInfo messageInfo = new MessageInfo.MessageInfoParser(message).build();
                        String deviceSnCode = messageInfo.getDeviceId();
                        String channelId = messageInfo.getChannelId();
                        // Without a device filter, every video push is counted. With a device
                        // filter and no channel filter, every push from that device is counted.
                        if (TextUtils.isEmpty(this.deviceSnCode)) {
                            increaseNewMessageCount();
                        } else if (TextUtils.equals(deviceSnCode, this.deviceSnCode) && (TextUtils.isEmpty(this.channelIndex) || TextUtils.equals(channelId, this.channelIndex))) {
                            increaseNewMessageCount();
                        }
                    } catch (JSONException e) {
                        // A payload that fails to parse is logged and not counted.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Guards against calling the adapter before it has been created.
        if (adapter != null) {
            ((VideoMessageAdapter) this.adapter).isSwipeOpen();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first page load once the view exists. The result comes back through
        // newMessageListener.
        loadNewVideoMessages();
    }
}
