package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.message.MessageManager;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.handler.PagedMessageHandler;
import com.mm.android.messagemodule.alarmtext.AlarmMessageUtils;
import com.mm.android.messagemodule.alarmtext.MessageConfig;
import com.mm.android.messagemodule.alarmtext.MessageInfo;
import com.mm.android.messagemodule.alarmtext.NotificationHelper;
import com.mm.android.messagemodule.ui.adapter.ChannelMessageAdapter;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.MessageListHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.errortip.ErrorTipHelper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.PayloadEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class MessageCenterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView>, SwipeListAdapter.OnSwipeChildClickListener {
    private static final int CHANNEL_LIST_PAGE_COUNT = 10;
    public int fromType;
    RxTaskManager messageLoader;
    private TextView modeNameText;
    private CommonTitle titleBar;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private ChannelMessageAdapter messageAdapter;
    private LinearLayout emptyMessageLayout;
    private LinearLayout personalNewsLayout;
    private LinearLayout systemNewsLayout;
    private LinearLayout videoNewsLayout;
    private ImageView personalNewsDot;
    private ImageView systemNewsDot;
    private ImageView videoNewsDot;
    private TextView videoMessageTip;
    private LinearLayout niceDayLayout;
    private TextView messageText;
    private TextView timeText;
    private TextView titleText;
    private ViewGroup lorrenoTitleLayout;
    private ImageView niceDayDot;
    private MessageManager messageManager;
    private AtomicBoolean isRefreshing = new AtomicBoolean(false);
    private AtomicBoolean needsMessageReload = new AtomicBoolean(false);
    /**
     * This starts true so that the first showing loads the channel list.
     */
    private AtomicBoolean needsListReload = new AtomicBoolean(true);
    private boolean isHiddenNow = false;
    private List<UniPushCenterMessageInfo> pushCenterMessages = new ArrayList<>();
    Handler uiHandler = new Handler();
    int pageOffset = 0;
    boolean isSingleMode;
    List<String> pendingKeys = new ArrayList<>();
    private BaseMessageHandler messageListener;
    private BaseMessageHandler loadCallback;
    private CountDownLatch loadLatch;

    boolean isFirstVisible = true;

    Subscriber latestMessageSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Object o) {
            onLatestMessages((List<UniChannelLatestMessageInfo>) o);
        }

        // Keeps only the latest messages whose device is in the type selected by fromType (0 all,
        // 1 CCTV, 2 DB, 3 box). Any other fromType filters out everything. The callback does
        // nothing once the fragment is detached.
        public void onLatestMessages(final List<UniChannelLatestMessageInfo> messages) {
            if (!isAdded() || getActivity() == null) {
                return;
            }

            List<UniDeviceInfo> deviceInfoList = new ArrayList<>();
            switch (fromType) {
                case 0:
                    deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getAllDevices(true, true));
                    break;
                case 1:
                    deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getCCTVDevices(true, true));
                    break;
                case 2:
                    deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getDBDevices(true, true));
                    break;
                case 3:
                    deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getBoxDevices(true, true));
                    break;
            }

            List<String> deviceIds = new ArrayList<>();
            List<UniChannelLatestMessageInfo> filterLists = new ArrayList<>();
            for (UniDeviceInfo deviceInfo : deviceInfoList) {
                deviceIds.add(deviceInfo.getSnCode());
            }

            for (UniChannelLatestMessageInfo channelLatestMessageInfo : messages) {
                if (deviceIds.contains(channelLatestMessageInfo.getDeviceId())) {
                    filterLists.add(channelLatestMessageInfo);
                }
            }
            // The filtered messages are saved with the manager's message switch turned off, and
            // then the stored list is re-read for display.
            messageManager.setMessageEnabled(false);
            messageManager.saveLatestMessages(filterLists);
            postUnreadChanged();
            showChannelList(messageManager.getLatestMessages(true, true));
        }
    };


    private void initView(View view) {
        modeNameText = (TextView) view.findViewById(R.id.mode_name);

        initTitle(view);
        initRefreshList(view);
        initHeaderView();
        initAdapter(new ArrayList<UniChannelLatestMessageInfo>());
    }

    /**
     * Adds one key per channel in the holder, shaped "name$id$ordinal" where the ordinal is the
     * ChildType. AP keys are added only when the device can link APs, so AP entries of other
     * devices are never cleared by applyChannelMessages.
     */
    private void collectChannelKeys(MessageListHolder holder, boolean canLink) {

        List<String> devices = holder.getDevices();
        List<String> aps = holder.getPictureUrls();

        for (int i = 0; i < devices.size(); i++) {
            // This key must match the UUID format reported by the loaded messages; onDataLoaded
            // compares against it to tell which channels came back.
            String uuid = holder.getName() + "$" + devices.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Channel.ordinal();
            pendingKeys.add(uuid);
        }
        if (canLink) {
            for (int i = 0; i < aps.size(); i++) {
                String uuid = holder.getName() + "$" + aps.get(i) + "$" + UniChannelLatestMessageInfo.ChildType.Ap.ordinal();
                pendingKeys.add(uuid);
            }
        }

    }

    /**
     * Turns an alarm push payload into a single latest-message entry and shows it without
     * reloading the whole list. Payloads for devices not in the cache are ignored, and any parsing
     * or lookup exception is swallowed.
     */
    private void handleAlarmMessage(String payload) {
        if (payload != null) {
            try {
                MessageInfo msgInfo = new MessageInfo.MessageInfoParser(payload).build();

                UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderLocator.getDeviceCacheProvider().getDeviceInfoBySnCode(msgInfo.getDeviceId());
                if (deviceInfo != null) {
                    // A message with the required fields is treated as an AP message, and this
                    // picks the ChildType ordinal used both in the channel key and on the entry.
                    boolean isApMessage = msgInfo.hasRequiredFields();
                    String channelUuid = msgInfo.getDeviceId() + "$" + msgInfo.getChannelId() + "$" + (isApMessage ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal() : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
                    //Add new message.
                    UniChannelLatestMessageInfo latestMessageInfo = new UniChannelLatestMessageInfo();
                    latestMessageInfo.setDeviceId(msgInfo.getDeviceId());
                    latestMessageInfo.setAlarmMessageType(msgInfo.getMsgType());
                    latestMessageInfo.setChildId(msgInfo.getChannelId());
                    latestMessageInfo.setHasLinkage(msgInfo.isLinkage());
                    latestMessageInfo.setId(msgInfo.getMessageId());
                    latestMessageInfo.setToken(msgInfo.getId());
                    latestMessageInfo.setRemark(msgInfo.getRemark());
                    latestMessageInfo.setChildType(isApMessage ? UniChannelLatestMessageInfo.ChildType.Ap.ordinal()
                            : UniChannelLatestMessageInfo.ChildType.Channel.ordinal());

                    String name = msgInfo.getDeviceName();
                    long time = msgInfo.getTime();
                    String apType = msgInfo.getApType();
                    // In single mode, a non-AP entry takes the channel's name and its time is
                    // converted. In the other mode only the AP type is mapped.
                    if (isSingleMode) {
                        if (!msgInfo.hasRequiredFields()) {
                            UniChannelInfo channelInfo = ProviderLocator.getChannelCacheProvider().getChannelInfo(msgInfo.getDeviceId(), msgInfo.getChannelId());
                            name = channelInfo.getName();
                        }
                        time = TimeUtils.convertTime(time);
                    } else {
                        apType = AlarmMessageUtils.getRelatedDeviceType(apType);
                    }
                    latestMessageInfo.setApType(apType);
                    latestMessageInfo.setName(name);
                    latestMessageInfo.setTime(time);
                    latestMessageInfo.setTimeStr(TimeUtils.formatTime(time, "yyyy-MM-dd HH:mm:ss"));

                    List<UniChannelLatestMessageInfo> updatedList = new ArrayList<>();
                    updatedList.add(latestMessageInfo);
                    messageManager.saveLatestMessages(updatedList);

                    // This adjusts the unread count of the channel key built above by -1.
                    messageManager.updateUnreadCount(channelUuid, -1);

                    // The list update is posted to the UI thread through uiHandler rather than
                    // done directly here.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showChannelList(messageManager.getLatestMessages(true, false));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the holders for the next page of at most CHANNEL_LIST_PAGE_COUNT devices, starting
     * at pageOffset, and then moves pageOffset past them. For example, with 23 devices the calls
     * cover 0..9, 10..19 and 20..22, leaving pageOffset at 23, at which point hasMorePages is
     * false. A null list returns an empty list and leaves pageOffset unchanged.
     */
    private List<MessageListHolder> loadDevicePage(List<UniDeviceInfo> deviceList) {
        // pendingKeys only ever holds the keys of the current page, so it is cleared before this
        // page's keys are collected.
        pendingKeys.clear();
        List<MessageListHolder> channelUuids = new ArrayList<>();

        if (deviceList != null) {
            int total = deviceList.size();

            int endPosition = (pageOffset + CHANNEL_LIST_PAGE_COUNT);
            if (endPosition > total) {
                endPosition = total;
            }
            for (int i = pageOffset; i < endPosition; i++) {
                UniDeviceInfo deviceInfo = deviceList.get(i);
                boolean canLinkAp = ProviderLocator.getDeviceCacheProvider().isCanLinkAp(deviceInfo);

                MessageListHolder holder = ProviderLocator.getChannelCacheProvider().buildMessageHolder(deviceInfo.getSnCode(), canLinkAp);
                channelUuids.add(holder);
                collectChannelKeys(holder, canLinkAp);
            }
            pageOffset = endPosition;
        }
        return channelUuids;
    }

    private void initTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        titleBar.setVisibility(View.GONE);
        titleBar.initView(0, 0, R.string.message_message_title);
    }

    private void initRefreshList(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.refresh_layout);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(1);
        emptyMessageLayout = (LinearLayout) view.findViewById(R.id.empty_message_lv);
    }

    /**
     * Any key still pending has received no message in this page, so its channel is cleared from
     * the manager before the new messages are saved. Clearing first keeps a stale entry from
     * surviving a reload. The call does nothing once onDestroy has nulled the manager.
     */
    private void applyChannelMessages(List<UniChannelLatestMessageInfo> latestMessages) {
        if (messageManager != null) {
            messageManager.clearChannels(pendingKeys);
            messageManager.saveLatestMessages(latestMessages);
            showChannelList(messageManager.getLatestMessages(true, true));
        }
    }

    /**
     * Opens the message list for the tapped header row. It records that row's message as seen and
     * refreshes the dots first, so the dot clears immediately. Unknown views do nothing.
     */
    private void onHeaderItemClick(View view) {
        Intent commonMessageListIntent = new Intent();

        commonMessageListIntent.setClass(getActivity(), CommonMessageListActivity.class);

        UniPushCenterMessageInfo pushCenterMessageInfo;

        int viewId = view.getId();
        String pageName;
        if (viewId == R.id.personal_news) {
            ProviderLocator.getStatisticsProvider().trackEvent(getActivity(), "B18_meesage_go_to_person", "B18_meesage_go_to_person");
            pushCenterMessageInfo = pushCenterMessages.get(0);
            pageName = "message_personMessage";
        } else if (viewId == R.id.system_news) {
            ProviderLocator.getStatisticsProvider().trackEvent(getActivity(), "B19_meesage_go_to_system", "B19_meesage_go_to_system");
            pushCenterMessageInfo = pushCenterMessages.get(1);
            pageName = "message_systemMessage";
        } else if (viewId == R.id.video_news_layout) {
            pushCenterMessageInfo = pushCenterMessages.get(2);
            pageName = "message_personMessage";
        } else {
            pageName = "message_systemMessage";
            pushCenterMessageInfo = null;
        }

        if (pushCenterMessageInfo != null) {
            NotificationHelper.storeMessageTime(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo.getId(), getContext());
            updateHeaderDots(pushCenterMessages);

            ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                    .withInt(MessageConfig.CATALOG_NAME, viewId).navigation(getActivity(), 10088);
            ProviderLocator.getStatisticsProvider().trackEvent(getActivity(), pageName, pageName);

            EventBus.getDefault().post(new PayloadEvent("event_message_pushcenter_unread_change"));
        }
    }

    /**
     * A null or empty list shows the empty layout. The adapter is updated only once it exists.
     */
    private void showChannelList(List<UniChannelLatestMessageInfo> latestMessages) {
        emptyMessageLayout.setVisibility((latestMessages != null && latestMessages.size() > 0) ? View.GONE : View.VISIBLE);
        if (messageAdapter != null) {
            messageAdapter.setItems(latestMessages);
            messageAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The three slots in pushCenterMessages are fixed by initHeaderMessages: 0 is user push, 1 is
     * system and 2 is video. Each incoming entry copies its id into the matching slot, and a later
     * click uses that id to record the message as seen.
     */
    private void updateHeaderDots(List<UniPushCenterMessageInfo> uniPushCenterMessageInfos) {
        if (uniPushCenterMessageInfos != null) {
            for (UniPushCenterMessageInfo pushCenterMessageInfo : uniPushCenterMessageInfos) {
                ImageView imageView = null;
                boolean shouldShow = false;
                // NiceDay has no message id, so it is checked against the current time. Other
                // types are checked only when their id is non-zero, so an id of 0 never shows a
                // dot.
                if (pushCenterMessageInfo.mMsgType == UniMessageInfo.MsgType.NiceDay) {
                    shouldShow = NotificationHelper.shouldShowMessage(pushCenterMessageInfo.mMsgType.name(), System.currentTimeMillis(), getContext());
                } else if (pushCenterMessageInfo.getId() != 0) {
                    shouldShow = NotificationHelper.shouldShowMessage(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo.getId(), getContext());
                }
                if (shouldShow) {
                    NotificationHelper.markTypeShown(pushCenterMessageInfo.mMsgType);
                } else {
                    NotificationHelper.unmarkTypeShown(pushCenterMessageInfo.mMsgType);
                }

                switch (pushCenterMessageInfo.mMsgType) {
                    case VideoMessage:
                        pushCenterMessages.get(2).setId(pushCenterMessageInfo.getId());
                        imageView = videoNewsDot;

                        messageText.setText(pushCenterMessageInfo.mContentTitle);

                        if (pushCenterMessageInfo.getTime() == 0) {
                            timeText.setText("");
                            videoMessageTip.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.GONE);
                        } else {
                            // The stored time is in seconds, so it is multiplied by 1000 to get
                            // the milliseconds the formatter takes. A time of 0 means there is no
                            // video message and shows the tip instead.
                            timeText.setText(TimeUtils.formatDisplayTime(getActivity(), pushCenterMessageInfo.getTime() * 1000, "HH:mm", null, "yy/MM/dd"));
                            videoMessageTip.setVisibility(View.GONE);
                            titleText.setVisibility(View.VISIBLE);
                        }

                        break;
                    case SystemMessage:
                        pushCenterMessages.get(1).setId(pushCenterMessageInfo.getId());
                        imageView = systemNewsDot;
                        break;
                    case UserPushMessage:
                        pushCenterMessages.get(0).setId(pushCenterMessageInfo.getId());
                        imageView = personalNewsDot;
                        break;
                    case NiceDay:
                        imageView = niceDayDot;
                        // When logged out, the NiceDay dot is always hidden and its shown mark is
                        // removed, whatever the check above returned.
                        if (!ProviderLocator.getAccountProvider().isLoggedIn()) {
                            shouldShow = false;
                            NotificationHelper.unmarkTypeShown(pushCenterMessageInfo.mMsgType);
                        }
                        break;
                }
                if (imageView != null) {
                    // Hidden dots use INVISIBLE rather than GONE, so the header layout does not
                    // shift.
                    imageView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Starts a full reload: the unread header messages always, and the channel list too when an
     * account is logged in. isRefreshing stays true until both loads report back or 20 seconds
     * pass, and while it is true onMessageEvent ignores incoming push events, so a push cannot
     * start a second load on top of this one.
     */
    private void startLoading() {
        isRefreshing.set(true);
        // The latch counts one load when logged out and two when logged in. bindMessageCallback
        // always counts down once, and loadChannelMessages counts down once in onLoadResult, which
        // only runs when an account is logged in.
        int countOffset = 1;
        if (ProviderLocator.getAccountProvider().isLoggedIn()) {
            countOffset = 2;
        }
        loadLatch = new CountDownLatch(countOffset);
        if (messageLoader != null) {
            // This waits on an IO thread so the UI thread is never blocked. After at most 20
            // seconds it clears the refreshing state on the UI thread, even if a load never
            // answered.
            messageLoader.subscribeOnIo(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    try {
                        loadLatch.await(20, TimeUnit.SECONDS);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isRefreshing.set(false);
                                dismissLoading();
                                if (refreshListView != null) {
                                    refreshListView.onRefreshComplete();
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Clearing the latch here means a callback that arrives after the wait has
                        // ended skips countDown, because both callbacks null-check loadLatch
                        // first.
                        loadLatch = null;
                    }
                }
            });
            // Both loads start only after the waiter above is subscribed and the latch exists, so
            // neither countDown can be lost.
            loadChannelMessages();
            bindMessageCallback();
        }
    }

    /**
     * Ends the loading state of startLoading: the progress dialog, if one was shown, is closed.
     */
    private void dismissLoading() {
        cancelProgress();
    }

    private void initHeaderMessages() {
        List<UniPushCenterMessageInfo> pushCenterMessageInfos = new ArrayList<>();

        // These three entries fix the slot order that onHeaderItemClick, updateHeaderDots and
        // onMessageEvent index into.
        for (int i = 0; i < 3; i++) {
            UniPushCenterMessageInfo pushCenterMessageInfo = new UniPushCenterMessageInfo();
            pushCenterMessageInfo.setTime(0);
            switch (i) {
                case 0:
                    pushCenterMessageInfo.mMsgType = UniMessageInfo.MsgType.UserPushMessage;
                    pushCenterMessageInfo.mTitle = getString(R.string.message_module_personal);
                    break;
                case 1:
                    pushCenterMessageInfo.mMsgType = UniMessageInfo.MsgType.SystemMessage;
                    pushCenterMessageInfo.mTitle = getString(R.string.message_module_system);
                    break;
                case 2:
                    pushCenterMessageInfo.mMsgType = UniMessageInfo.MsgType.VideoMessage;
                    pushCenterMessageInfo.mTitle = getString(R.string.message_message_videomsg);
                    break;
            }
            pushCenterMessageInfos.add(pushCenterMessageInfo);
        }
        pushCenterMessages = pushCenterMessageInfos;
    }

    private void initHeaderView() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.message_module_head_message_center, null);
        // The header is added as non-selectable, so it takes no item clicks.
        listView.addHeaderView(header, null, false);

        personalNewsLayout = (LinearLayout) header.findViewById(R.id.personal_news);
        personalNewsDot = (ImageView) header.findViewById(R.id.personal_news_dot);
        systemNewsLayout = (LinearLayout) header.findViewById(R.id.system_news);
        systemNewsDot = (ImageView) header.findViewById(R.id.system_news_dot);
        messageText = (TextView) header.findViewById(R.id.message_tv);
        videoNewsDot = (ImageView) header.findViewById(R.id.video_news_dot);
        timeText = (TextView) header.findViewById(R.id.time_tv);
        videoNewsLayout = (LinearLayout) header.findViewById(R.id.video_news_layout);
        titleText = (TextView) header.findViewById(R.id.title_tv);
        videoMessageTip = (TextView) header.findViewById(R.id.video_message_tip);
        niceDayDot = (ImageView) header.findViewById(R.id.nice_day_dot);
        niceDayLayout = (LinearLayout) header.findViewById(R.id.nice_day_layout);
        lorrenoTitleLayout = (ViewGroup) header.findViewById(R.id.ll_lorreno_title);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lorrenoTitleLayout.getLayoutParams();
        layoutParams.bottomMargin = ClickUtils.dpToPx(getActivity(), 10.0F);
        lorrenoTitleLayout.setLayoutParams(layoutParams);


        int videoVisible = View.GONE;
        if (ProviderLocator.getAppProvider().isVideoMessageEnabled()) {
            videoVisible = View.VISIBLE;
        }
        videoNewsLayout.setVisibility(videoVisible);
        personalNewsLayout.setOnClickListener(this);
        systemNewsLayout.setOnClickListener(this);
        videoNewsLayout.setOnClickListener(this);
        niceDayLayout.setOnClickListener(this);
    }

    private void bindMessageCallback() {

        if (messageListener == null) {
            messageListener = new BaseMessageHandler() {
                @Override
                public void handleResult(Message msg) {
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    // The header reload is done, so a later push while visible refreshes the
                    // header again.
                    needsMessageReload.set(false);
                    // Only a result with what 1 and arg1 0 carries a list of header messages. Any
                    // other result still counts as finished.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        List<UniPushCenterMessageInfo> pushCenterMessageInfos = (List<UniPushCenterMessageInfo>) msg.obj;
                        updateHeaderDots(pushCenterMessageInfos);
                    }
                    EventBus.getDefault().post(new PayloadEvent("event_message_pushcenter_unread_change"));

                    if (loadLatch != null) {
                        loadLatch.countDown();
                    }
                }
            };
        }

        messageManager.loadUnreadMessages(messageListener);
    }

    private void loadChannelMessages() {
        if (ProviderLocator.getAccountProvider().isLoggedIn()) {
            final List<UniDeviceInfo> deviceInfoList = new ArrayList<>();
            switch (fromType) {
                case 0:
                    deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getAllDevices(true, true));
                    modeNameText.setText(R.string.messgae_all_type);
                    break;
                case 1:
                    deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getCCTVDevices(true, true));
                    modeNameText.setText(R.string.messgae_camera_type);
                    break;
                case 2:
                    deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getDBDevices(true, true));
                    modeNameText.setText(R.string.messgae_door_type);
                    break;
                case 3:
                    deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getBoxDevices(true, true));
                    modeNameText.setText(R.string.messgae_alarm_type);
                    break;
            }
            // With no devices of the selected type, no request is made. The refresh is only
            // completed here, and the latch is not counted down, so the waiter in startLoading
            // ends on its timeout.
            if (deviceInfoList.size() == 0) {
                refreshListView.onRefreshComplete();
            } else {
                // The callback is created once and reused. It captures this call's deviceInfoList,
                // which onLoadComplete refills in place.
                if (loadCallback == null) {
                    loadCallback = new PagedMessageHandler<UniChannelLatestMessageInfo>() {
                        @Override
                        public void onLoadComplete() {
                            // The device list is re-read from the cache before each following
                            // page, so the page is cut from the current device set. The manager
                            // null check stops paging after onDestroy.
                            if (messageManager != null) {
                                deviceInfoList.clear();
                                switch (fromType) {
                                    case 0:
                                        deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getAllDevices(true, true));
                                        break;
                                    case 1:
                                        deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getCCTVDevices(true, true));
                                        break;
                                    case 2:
                                        deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getDBDevices(true, true));
                                        break;
                                    case 3:
                                        deviceInfoList.addAll(ProviderLocator.getDeviceCacheProvider().getBoxDevices(true, true));
                                        break;
                                }
                                messageManager.markMessagesRead(loadDevicePage(deviceInfoList), loadCallback);
                            }
                        }

                        @Override
                        public void onDataLoaded(List<UniChannelLatestMessageInfo> latestMessages) {
                            if (!isAdded() || getActivity() == null) {
                                return;
                            }
                            // Keys that returned a message are taken out of pendingKeys, so only
                            // the channels with no message are cleared in applyChannelMessages.
                            for (UniChannelLatestMessageInfo latestMessage : latestMessages) {
                                if (pendingKeys.contains(latestMessage.getUuid())) {
                                    pendingKeys.remove(latestMessage.getUuid());
                                }
                            }
                            applyChannelMessages(latestMessages);
                        }

                        @Override
                        public boolean hasMorePages() {
                            // Paging continues while the offset has not reached the end of the
                            // current device list.
                            return deviceInfoList != null && pageOffset < deviceInfoList.size();
                        }

                        @Override
                        public void onLoadResult(boolean succeed, Message msg) {
                            // One load has finished. The pending-reload flag is dropped, and
                            // pageOffset is reset so the next load starts again from the first
                            // device.
                            needsListReload.set(false);
                            postUnreadChanged();
                            if (succeed) {
                                // On success, an arg1 other than 1 is still shown to the user as
                                // an error tip. On failure the list is re-applied with no
                                // messages, which clears every key of the last page.
                                if (1 != msg.arg1) {
                                    showToastResWithDuration(ErrorTipHelper.getErrorTip(msg.arg1), Toast.LENGTH_SHORT);
                                }
                            } else {
                                applyChannelMessages(new ArrayList<UniChannelLatestMessageInfo>());
                            }
                            pageOffset = 0;
                            if (loadLatch != null) {
                                loadLatch.countDown();
                            }
                        }

                    };
                }
                messageManager.markMessagesRead(loadDevicePage(deviceInfoList), loadCallback);
            }
        }
    }

    private void subscribeLatestMessages() {
        if (ProviderLocator.getAccountProvider().isLoggedIn()) {
            messageManager.registerSubscriber(latestMessageSubscriber);
        }
    }

    private void postUnreadChanged() {
        EventBus.getDefault().post(new PayloadEvent("event_message_unread_change"));
    }

    /**
     * If isRefreshing() on the refresh view returns true, onRefreshComplete() is scheduled after
     * 200 ms. Refreshing is then started after 200 ms, which runs onRefresh.
     */
    private void startPullRefresh() {
        if (refreshListView.isRefreshing()) completeRefreshDelayed();

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.setRefreshing(true);
            }
        }, 200);
    }

    private void completeRefreshDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                }
            }
        }, 200);
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition, final int position) {
        final UniChannelLatestMessageInfo latestMessageInfo = messageAdapter.getItem(position);

        if (latestMessageInfo != null) {
            showProgressRes(R.layout.message_module_common_progressdialog_layout);
            messageManager.queryMessages(latestMessageInfo.getChildType(), latestMessageInfo.getDeviceId(), latestMessageInfo.getChildId(), new BaseMessageHandler() {
                @Override
                public void handleResult(Message msg) {
                    // Results that arrive after the fragment is gone or no longer visible are
                    // dropped, and the progress dialog is left as it is.
                    if (getActivity() == null || !isVisible()) {
                        return;
                    }
                    cancelProgress();
                    if (msg.what == 1) {
                        UniChannelLatestMessageInfo deletedMessageInfo = messageAdapter.getItem(position);
                        messageAdapter.getItems().remove(deletedMessageInfo);
                        messageManager.addLatestMessage(deletedMessageInfo);
                        postUnreadChanged();
                        showChannelList(messageAdapter.getItems());
                    } else {
                        showToastResWithDuration(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        unregisterActionReceiver();
        clearPushNotifications();
        startLoading();
    }

    protected void initAdapter(List<UniChannelLatestMessageInfo> messageInfoList) {

        messageAdapter = new ChannelMessageAdapter(R.layout.message_module_listitem_alarm_msg_channel, messageInfoList, getActivity(), this);
        listView.setAdapter(messageAdapter);
    }

    public void canShowProgress() {
        if (messageAdapter != null) {
            messageAdapter.clear();
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void disableMessageLoading() {
        messageManager.setMessageEnabled(false);
    }

    /**
     * Waits 500 ms, calls k() on the refresh view, then waits another 500 ms and refreshes only if
     * the fragment is still shown and attached.
     */
    public void registerActionReceiver() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView != null) {
                    refreshListView.k();
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isHidden() && !isDetached() && isVisible() && !isRemoving()) {
                            onRefresh(null);
                        }
                    }
                }, 500);
            }
        }, 500);
    }

    protected void unregisterActionReceiver() {
        if (messageAdapter != null) {
            messageAdapter.closeOpenItem();
        }
    }

    protected void clearPushNotifications() {
        NotificationHelper.cancelNotifications(getActivity());
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.nice_day_layout) {
            // This takes the last header entry.
            UniPushCenterMessageInfo pushCenterMessageInfo = pushCenterMessages.get(pushCenterMessages.size() - 1);

            NotificationHelper.storeMessageTime(pushCenterMessageInfo.mMsgType.name(), pushCenterMessageInfo.getId(), getContext());
            updateHeaderDots(pushCenterMessages);

            EventBus.getDefault().post(new PayloadEvent("event_message_pushcenter_unread_change"));

            ProviderLocator.getAppProvider().openNiceDay(getActivity());
        } else {
            onHeaderItemClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageManager = ProviderLocator.getMessageProvider();
        messageLoader = new RxTaskManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_fragment_message_center, container, false);
        fromType = 0;
        if (getArguments() != null) {
            fromType = getArguments().getInt("from", 0);
        }
        initView(view);
        return view;
    }

    /**
     * The manager and loader are dropped, and the subscriber is unsubscribed and nulled. Callbacks
     * already in flight check for a null manager or a detached fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageManager != null) {
            messageManager = null;
        }
        if (messageLoader != null) {
            messageLoader.unsubscribeAll();
        }
        messageLoader = null;
        if (latestMessageSubscriber != null && !latestMessageSubscriber.isUnsubscribed()) {
            latestMessageSubscriber.unsubscribe();
        }
        latestMessageSubscriber = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHiddenNow = hidden;

        // Reloads that were deferred while hidden are run once the fragment is shown again.
        if (!hidden && needsListReload.get()) {
            loadChannelMessages();
        }
        if (!hidden && needsMessageReload.get()) {
            bindMessageCallback();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (messageAdapter.closeOpenItem() || ClickUtils.isFastClick()) {
            return;
        }
        // skip the list's header rows
        int messagePosition = position - 2;
        if (messagePosition < 0 || messagePosition > messageAdapter.getCount() - 1) {
            return;
        }
        UniChannelLatestMessageInfo channelMessageInfo = messageAdapter.getItem(messagePosition);
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlarmMessageActivity.class);
        intent.putExtra(AlarmMessageFragment.childIdKey, channelMessageInfo.getChildId());
        intent.putExtra(AlarmMessageFragment.deviceIdKey, channelMessageInfo.getDeviceId());
        intent.putExtra("CHANNEL_NAME", channelMessageInfo.getName());
        String apType = channelMessageInfo.getApType();
        try {
            UniDeviceInfo mUniDeviceInfo = (UniDeviceInfo) ProviderLocator.getDeviceCacheProvider().getDeviceInfoBySnCode(channelMessageInfo.getDeviceId());
            // A box device's child (childId other than "0") is opened with the BoxChild type in
            // place of the message's own AP type. If the device lookup fails, the original type is
            // kept.
            if (mUniDeviceInfo != null && UniDeviceInfo.DeviceType.BOX == mUniDeviceInfo.getType() && !channelMessageInfo.getChildId().equals("0")) {
                apType = UniChannelLatestMessageInfo.ChildType.BoxChild.name();
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }

        intent.putExtra("deviceType", apType);
        startActivity(intent);

        // The channel's messages are treated as read once it is opened. isHiddenNow is set so
        // pushes arriving while the detail screen is open only set the reload flags.
        messageManager.removeChannelMessages(channelMessageInfo.getUuid());
        postUnreadChanged();
        isHiddenNow = true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The offset of 2 matches onItemClick. The range is not checked here, so an out-of-range
        // index relies on getItem returning null.
        final int index = position - 2;
        final UniChannelLatestMessageInfo channelInfo = messageAdapter.getItem(index);
        if (channelInfo == null) {
            return false;
        }
        // Shared devices cannot have their messages deleted, so the long press is not consumed.
        if (ProviderLocator.getDeviceProvider().isSharedDevice(channelInfo.getDeviceId())) {
            return false;
        }
        new CommonAlertDialog.Builder(getContext())
                .setMessage(R.string.message_msg_del_confirm)
                .setConfirmButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        showProgressRes(R.layout.message_module_common_progressdialog_layout);
                        messageManager.queryMessages(channelInfo.getChildType(), channelInfo.getDeviceId(), channelInfo.getChildId(), new BaseMessageHandler() {
                            @Override
                            public void handleResult(Message msg) {
                                if (getActivity() == null || !isVisible()) {
                                    return;
                                }
                                cancelProgress();
                                if (msg.what == 1) {
                                    // The item is looked up again by its index when the result
                                    // arrives; the adapter order is assumed unchanged while the
                                    // progress dialog is shown.
                                    UniChannelLatestMessageInfo deletedMessageInfo = messageAdapter.getItem(index);
                                    messageAdapter.getItems().remove(deletedMessageInfo);
                                    messageManager.addLatestMessage(deletedMessageInfo);
                                    postUnreadChanged();
                                    showChannelList(messageAdapter.getItems());
                                } else {
                                    showToastResWithDuration(R.string.message_message_deletefailed, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                })
                .setCancelButton(R.string.mobile_common_cancel, null).setCancelable4(false).show();
        return true;
    }

    @Override
    public void onMessageEvent(final BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof PayloadEvent) {
            String payloadEvent = event.getMessage();
            // Every push type follows one rule. While a full reload runs, the push is ignored.
            // While the fragment is hidden, only a reload flag is set. When visible with no reload
            // pending, the push is acted on at once. A pending flag is cleared only by the load it
            // triggers.
            switch (payloadEvent) {
                case "event_message_new_system_message":
                case "event_message_new_personal_message":
                case "event_message_new_video_message":
                case "event_message_new_lorreno_message":
                case "event_message_new_nice_day": //推送
                    if (!isRefreshing.get()) {
                        if (isHiddenNow) {
                            needsMessageReload.set(true);
                        } else if (!needsMessageReload.get()) {
                            bindMessageCallback();
                        }
                    }
                    break;
                case "event_message_new_alarm_message":
                    if (!isRefreshing.get()) {
                        if (isHiddenNow) {
                            needsListReload.set(true);
                        } else if (!needsListReload.get()) {
                            handleAlarmMessage((String) ((PayloadEvent) event).getPayload());
                        }
                    }
                    break;
                case "event_message_alarm_message_result":
                    if (!isRefreshing.get()) {
                        // Replays any reload that was deferred while the fragment was hidden.
                        onHiddenChanged(false);
                    }
                    break;
                case "event_message_delete_change":
                    if (!isRefreshing.get()) {
                        if (isHiddenNow) {
                            needsListReload.set(true);
                        } else if (!needsListReload.get()) {
                            loadChannelMessages();
                        }
                    }
                    break;
                // Wipes the stored messages and the visible list, but not the header entries.
                case "event_message_clear_cache":
                    messageManager.setMessageEnabled(false);
                    messageManager.clearMessages();
                    canShowProgress();
                    break;
                case "event_message_device_deleted":
                    showChannelList(messageManager.getLatestMessages(true, true));
                    break;
                case "event_message_no_video_message":
                    // Slot 2 is always the video entry, so the video header is reset to its empty
                    // state.
                    UniPushCenterMessageInfo pushCenterMessageInfo = pushCenterMessages.get(2);
                    pushCenterMessageInfo.setTime(0);
                    pushCenterMessageInfo.mContentTitle = "";

                    messageText.setText("");
                    timeText.setText("");
                    videoMessageTip.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.GONE);
                    videoNewsDot.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateHeaderDots(pushCenterMessages);
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeaderMessages();
        // The app mode is read once, when the view is created. Multi mode refreshes at once, while
        // single mode waits for setUserVisibleHint.
        isSingleMode = ProviderLocator.getAppProvider().getAppMode() == 1;
        subscribeLatestMessages();

        if (!isSingleMode) {
            startPullRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // In multi mode a hide is ignored. In single mode the refresh logic below also runs when
        // the fragment is being hidden. The first call only starts a pull refresh; later calls run
        // just the deferred reloads.
        if (!isSingleMode && !isVisibleToUser) {
            return;
        }
        if (isFirstVisible) {
            isFirstVisible = false;
            startPullRefresh();
            return;
        }
        if (needsListReload.get()) {
            loadChannelMessages();
        }
        if (needsMessageReload.get()) {
            bindMessageCallback();
        }
    }
}
