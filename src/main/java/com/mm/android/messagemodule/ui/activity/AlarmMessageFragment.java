/*
 * Shows one channel's alarm messages for a single day window in a pull-to-refresh list, and
 * handles edit mode, deletion and marking messages read. The view first fills from the local
 * MessageRepository. A pull-down then asks the server for newer messages and a pull-up asks for
 * older ones. Each server page goes into the repository with flag bits that mark page edges, and
 * the list is then reloaded for the whole window through dataSource. Background work runs on
 * RxTaskManager's IO scheduler and reports to the main thread through BaseMessageHandler
 * subclasses, where what 1 means success and what 2 means failure. Edit, select-all, delete, mark
 * and new-push commands arrive as EventBus PayloadEvents. The shared state is the
 * startTime/endTime window, the adapter and the destroyed flag, and onCreateView must run
 * readArguments before onViewCreated starts the first load.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.alarmtext.MessageInfo;
import com.mm.android.messagemodule.alarmtext.NotificationHelper;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.provider.MessageCenter;
import com.mm.android.messagemodule.provider.MessageRepository;
import com.mm.android.messagemodule.ui.adapter.AlarmMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.errortip.ErrorTip;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.payload.PayloadEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import rx.Subscriber;

/**
 * The fields adapter, refreshView and dataSource are inherited and are used throughout the class.
 * The adapter is always cast to AlarmMessageAdapter, so createAdapter must keep returning that
 * type.
 */
public class AlarmMessageFragment
        extends BaseMessageFragment<UniAlarmMessageInfo>
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeListAdapter.OnSwipeChildClickListener {
    /**
     * These are the Bundle keys that newInstance writes and readArguments reads back. The device
     * type is stored under the literal "deviceType" key instead of a constant.
     */
    public static String childIdKey = "childId";
    public static String childNameKey = "childName";
    public static String deviceIdKey = "deviceId";
    public static String alarmTimeKey = "alarmTime";
    private String childName;
    private String deviceType;
    private String childId;
    private String deviceId;
    /**
     * This handler is created lazily on the first pull-down and reused afterwards. onDestroy
     * releases it and sets it to null, and the background callbacks check for null before sending
     * to it.
     */
    private BaseMessageHandler newMessageHandler;
    /**
     * This is the pull-up counterpart of newMessageHandler, with the same lazy creation and the
     * same release in onDestroy.
     */
    private BaseMessageHandler olderMessageHandler;
    /**
     * Counts the pushed alarms for this device and channel that arrived since the last reset. The
     * new-message hint shows this number, and pulling down or tapping the hint resets it to zero.
     */
    private int newMessageCount;
    /**
     * startTime and endTime are local times in "yyyy-MM-dd HH:mm:ss" format, set once in
     * readArguments. Every background query parses them back to milliseconds and converts them
     * with TimeUtils.toServerTime.
     */
    private String startTime = null;
    private String endTime = null;
    /**
     * Created in readArguments and set to null in onDestroy. Every subscribeOnIo call is guarded,
     * so once the fragment is destroyed no new background task starts.
     */
    private RxTaskManager taskRunner;
    private View newMessageLayout;
    private TextView newMessageCountView;
    /**
     * Background tasks read this flag after their blocking server call returns. When it is set,
     * they stop before they touch the cache or post results.
     */
    private boolean destroyed;
    /**
     * Holds the handler for the local-only first load so that onDestroy can release it.
     */
    private BaseMessageHandler initialMessageHandler;

    /**
     * The values go into the arguments Bundle under the key constants, and readArguments reads
     * them back when the view is created.
     */
    public static AlarmMessageFragment newInstance(Date alarmTime, String deviceId, String channelId, String type, String name) {
        AlarmMessageFragment fragment = new AlarmMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(alarmTimeKey, alarmTime);
        bundle.putString(childIdKey, deviceId);
        bundle.putString(deviceIdKey, channelId);
        bundle.putString(childNameKey, name);
        bundle.putString("deviceType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the Ap endpoint when childType equals the Ap ordinal and the general alarm endpoint for
     * any other type. The page size is fixed at 100, and the size < 100 checks in the caching
     * paths rely on that number. Every returned message is then stamped with this fragment's owner
     * fields.
     */
    private List<UniAlarmMessageInfo> queryAlarmMessages(int childType, String deviceId, String channelId, String startTime, String endTime, long readFlagId, long startSeq) throws BusinessException {
        List<UniAlarmMessageInfo> alarmMessageInfoList;
        if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() == childType) {
            alarmMessageInfoList = ProviderLocator.getSaasProvider().getApAlarmMessages(deviceId, channelId, startTime, endTime, readFlagId, startSeq, 100, MessageCenter.requestTimeout);
        } else {
            alarmMessageInfoList = ProviderLocator.getSaasProvider().getAlarmMessages(deviceId, channelId, startTime, endTime, readFlagId, startSeq, 100, MessageCenter.requestTimeout);
        }
        setMessageOwner(deviceId, channelId, this.childName, alarmMessageInfoList);
        return alarmMessageInfoList;
    }


    /**
     * Listeners are attached first, then the hint views are bound. The empty view stays visible
     * until loadInitialMessages or a refresh fills the adapter.
     */
    private void setupViews(View rootView) {
        setupListView();
        bindViews(rootView);
        showEmptyView();

    }

    /**
     * Both routes take one "::"-joined string. The door page splits it as device name, device id
     * (the app's id of the account device), child id, alarm type, time; the other route gets
     * name, device id (the same app's id), child id, alarm type, time.
     */
    private void openEventsPage(UniAlarmMessageInfo messageInfo) {
        // Door devices and all other devices go to different routes, and both receive the same
        // five-part "::" string described above.
        if (ProviderLocator.getDeviceProvider().isDoorDevice(messageInfo.getDeviceId())) {
            ARouter.getInstance().build("/MainModule/activity/DoorPushEventsTabActivityPath").withString("msg", ProviderLocator.getDeviceProvider().getDeviceName(messageInfo.getDeviceId()) + "::" + ProviderLocator.getDeviceProvider().getDeviceType2(messageInfo.getDeviceId()) + "::" + messageInfo.getChildId() + "::" + messageInfo.getAlarmMessageType() + "::" + messageInfo.getTimeStr()).navigation();
        } else {
            ARouter.getInstance().build("/MainModule/activity/PushEventsTabActivity").withString("msg", messageInfo.getName() + "::" + ProviderLocator.getDeviceProvider().getDeviceType2(messageInfo.getDeviceId()) + "::" + messageInfo.getChildId() + "::" + messageInfo.getAlarmMessageType() + "::" + messageInfo.getTimeStr()).navigation();
        }
    }


    /**
     * Parses a pushed payload and counts it only when its device id and channel id both match this
     * fragment. A payload that fails to parse is logged and ignored, so the counter does not
     * change.
     */
    private void handleNewAlarmMessage(String payload) {
        try {
            MessageInfo messageInfo = new MessageInfo.MessageInfoParser(payload).build();
            String deviceId = messageInfo.getDeviceId();
            String channelId = messageInfo.getChannelId();
            if (this.deviceId.equals(deviceId) && this.childId.equals(channelId)) {
                newMessageCount += 1;
                // While the list is in edit mode the counter still grows but the hint stays
                // hidden, and setEditMode(false) shows it later.
                if (adapter == null || (adapter != null && !((AlarmMessageAdapter) adapter).editMode)) {
                    updateNewMessageHint(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells other listeners whether swipe actions are allowed, using the same rule that
     * createAdapter applies to its own adapter.
     */
    private void postSweepEnableEvent(String type, String deviceId, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("enable", isSweepEnabled(type, deviceId, channelId));
        EventBus.getDefault().post(new PayloadEvent("event_message_sweep_enable", bundle));
    }

    /**
     * Overwrites the device id, child id, name and child type of every message. The child type
     * always comes from the deviceType field, whatever the caller passes. A null or empty list is
     * left alone.
     */
    private void setMessageOwner(String deviceId, String channelId, String channelName, List<UniAlarmMessageInfo> alarmMessageInfoList) {
        if (alarmMessageInfoList == null || alarmMessageInfoList.isEmpty()) {
            return;
        }
        for (UniAlarmMessageInfo messageInfo : alarmMessageInfoList) {
            messageInfo.setDeviceId(deviceId);
            messageInfo.setChildId(channelId);
            messageInfo.setName(channelName);
            messageInfo.setChildType(deviceType);
        }
    }

    /**
     * Despite its name, this marks the given messages read through dataSource and removes nothing.
     * It then posts the exit-edit-mode event and leaves edit mode locally, so it also ends any
     * selection in progress.
     */
    private void deleteMessages(List<UniAlarmMessageInfo> alarmMessageInfoList) {
        ArrayList<Long> messageIds = new ArrayList<>();
        for (UniAlarmMessageInfo info : alarmMessageInfoList) {
            messageIds.add(info.getId());
        }
        dataSource.markMessagesRead(MessageCenter.parseChildType(deviceType).ordinal(), messageIds);
        EventBus.getDefault().post(new PayloadEvent("event_message_exit_editmode"));
        setEditMode(false);
    }

    /**
     * In edit mode only pull-from-end is allowed and the hint is hidden. Leaving edit mode
     * restores both pull directions and shows the hint again if any new messages were counted.
     */
    private void setEditMode(boolean editMode) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
        // Any running refresh indicator is ended first, so that the mode change below does not
        // leave a header spinning.
        stopRefreshing();
        if (editMode) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            updateNewMessageHint(View.GONE);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            if (newMessageCount > 0) {
                updateNewMessageHint(View.VISIBLE);
            }
        }
    }

    /**
     * With deleteAll, the server deletes by the fragment's whole startTime..endTime window.
     * Otherwise it deletes by the ids of the given messages. The local repository is updated only
     * when the server reports success, and only after that does what 1 reach the handler.
     */
    private void deleteMessagesInBackground(final boolean deleteAll, final List<UniAlarmMessageInfo> messages) {
        // 显示进度对话框
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);

        // 创建处理删除结果的Handler
        final Handler deleteHandler = new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message message) {
                // The task may finish after the fragment has left the screen, and then the result
                // is dropped.
                if (isViewInactive()) return;
                dismissProgressDialog();

                if (message.what == 1) {
                    // 删除成功处理
                    ((AlarmMessageAdapter) adapter).deleteSelected();
                    EventBus.getDefault().post(new PayloadEvent("event_message_delete_change"));
                    EventBus.getDefault().post(new PayloadEvent("event_message_exit_editmode"));

                    setEditMode(false);
                    // Removing from getItems() relies on the equality of the message objects,
                    // because the same instances were passed in from the adapter's selection.
                    if (deleteAll) {
                        adapter.clear();
                    } else {
                        adapter.getItems().removeAll(messages);
                    }

                    // Once the list is empty, showRefreshing starts a refresh 200 ms later so that
                    // the window is queried again.
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                        showRefreshing();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // 删除失败处理
                    Logger2.debug("Message",
                            "error code:" + ErrorTip.getErrorText(message.arg1, getActivity()));
                    showToast(R.string.message_message_deletefailed, 0);
                }
            }
        };

        HandlerOnSubscribe task = new HandlerOnSubscribe(deleteHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean deleteSuccess;

                // In both branches the window strings are parsed as local times, turned into
                // milliseconds and converted to the server time format before the call.
                if (deleteAll) {
                    // 删除全部
                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() ==
                            MessageCenter.parseChildType(deviceType).ordinal()) {
                        deleteSuccess = ProviderLocator.getSaasProvider().deleteApAlarmMessagesByTime(
                                deviceId, childId,
                                TimeUtils.toServerTime(TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                TimeUtils.toServerTime(TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageCenter.requestTimeout);
                    } else {
                        deleteSuccess = ProviderLocator.getSaasProvider().deleteAlarmMessagesByTime(
                                deviceId, childId,
                                TimeUtils.toServerTime(TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                TimeUtils.toServerTime(TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                                MessageCenter.requestTimeout);
                    }
                } else {
                    // 删除选中
                    ArrayList<Long> messageIds = new ArrayList<>();
                    for (UniAlarmMessageInfo message : messages) {
                        messageIds.add(message.getId());
                    }

                    if (UniChannelLatestMessageInfo.ChildType.Ap.ordinal() ==
                            MessageCenter.parseChildType(deviceType).ordinal()) {
                        deleteSuccess = ProviderLocator.getSaasProvider().deleteApAlarmMessages(
                                deviceId, childId, messageIds, MessageCenter.requestTimeout);
                    } else {
                        deleteSuccess = ProviderLocator.getSaasProvider().deleteAlarmMessages(
                                deviceId, childId, messageIds, MessageCenter.requestTimeout);
                    }
                }

                // A failed server delete leaves the repository untouched and sends what 2.
                if (deleteSuccess) {
                    if (deleteAll) {
                        // 更新本地存储
                        MessageRepository.getInstance().deleteAlarmMessagesByCondition(
                                MessageCenter.parseChildType(deviceType).ordinal(),
                                deviceId, childId, startTime, endTime);
                    } else {
                        // 更新本地存储
                        MessageRepository.getInstance().updateAlarmMessages(
                                MessageCenter.parseChildType(deviceType).ordinal(), messages);

                        // Looks up the messages that getAlarmMessages(true) returns after the
                        // update. With one such message it gets read type 3. With several, the
                        // first gets 2 and the last gets 1, so for four messages the first gets 2,
                        // the fourth gets 1, and the middle two are left as they are.
                        List<UniAlarmMessageInfo> flagMessages =
                                MessageRepository.getInstance().getAlarmMessages(true);
                        if (flagMessages != null && !flagMessages.isEmpty()) {
                            if (flagMessages.size() == 1) {
                                MessageRepository.getInstance().setReadType(
                                        MessageCenter.parseChildType(deviceType).ordinal(),
                                        flagMessages.get(0).getId(),
                                        3);
                            } else {
                                MessageRepository.getInstance().setReadType(
                                        MessageCenter.parseChildType(deviceType).ordinal(),
                                        flagMessages.get(0).getId(),
                                        2);
                                MessageRepository.getInstance().setReadType(
                                        MessageCenter.parseChildType(deviceType).ordinal(),
                                        flagMessages.get(flagMessages.size() - 1).getId(),
                                        1);
                            }
                        }
                    }
                    // what 1 is the only success code the handler above checks for.
                    deleteHandler.obtainMessage(1).sendToTarget();
                } else {
                    deleteHandler.obtainMessage(2).sendToTarget();
                }
            }
        };

        // After onDestroy the runner is null, so the deletion never runs.
        if (taskRunner != null) {
            taskRunner.subscribeOnIo(task);
        }
    }

    /**
     * Used by loadOlderMessages when a local index record exists and the server page is short or
     * empty. The index record keeps flag bit one and the range-end record keeps flag bit two. Each
     * one's queryFlag is written back through setReadType, and each lookup is skipped when its id
     * is not found, for example -1. The page then goes to deleteAlarmMessagesByType, and
     * fetchAndRemoveAlarmMessages runs over the window with its result discarded. The method
     * always returns true.
     */
    private boolean cacheMessageRange(List<UniAlarmMessageInfo> messages, int childType, String deviceId, String channelId, String rangeStartTime, String rangeEndTime, long lastItemId, long indexId) {
        MessageRepository repository = MessageRepository.getInstance();
        UniAlarmMessageInfo lastAlarmMessage = repository.getAlarmMessageById(childType, indexId);
        if (lastAlarmMessage != null) {
            NotificationHelper.retainFlagBitOne(lastAlarmMessage);
            MessageRepository.getInstance().setReadType(childType, lastAlarmMessage.getId(), lastAlarmMessage.getQueryFlag());
        }
        UniAlarmMessageInfo endAlarmMessage = repository.getAlarmMessageById(childType, lastItemId);
        if (endAlarmMessage != null) {
            NotificationHelper.retainFlagBitTwo(endAlarmMessage);
            MessageRepository.getInstance().setReadType(childType, endAlarmMessage.getId(), endAlarmMessage.getQueryFlag());
        }
        if (messages != null && !messages.isEmpty()) {
            repository.deleteAlarmMessagesByType(childType, messages);
        }
        MessageRepository.getInstance().fetchAndRemoveAlarmMessages(childType, deviceId, channelId, rangeStartTime, rangeEndTime);
        return true;
    }

    /**
     * The list must be non-empty because get(0) is called, and the only caller checks this. The
     * first message always gets flag bit two. With no index (-1, meaning the adapter was empty),
     * the last message gets bit one. With an index and fewer than 100 results, the stored index
     * record keeps bit one instead. For example, if the adapter's first id was 500 and 30 messages
     * came back, record 500 keeps bit one. A full page of 100 sets both edge bits and calls
     * clearAlarmMessages.
     */
    private boolean cacheMessagesPage(List<UniAlarmMessageInfo> messages, int channelType, long indexFlagId) {
        MessageRepository repo = MessageRepository.getInstance();
        UniAlarmMessageInfo firstMsg = messages.get(0);
        UniAlarmMessageInfo lastMsg = messages.get(messages.size() - 1);
        NotificationHelper.setFlagBitTwo(firstMsg);

        if (indexFlagId == -1L) {
            // 边界情况：无索引标志
            NotificationHelper.setFlagBitOne(lastMsg);
        } else {
            if (messages.size() < 100) {
                // 数据不足时补充索引标志
                UniAlarmMessageInfo indexMsg = repo.getAlarmMessageById(channelType, indexFlagId);
                if (indexMsg != null) {
                    NotificationHelper.retainFlagBitOne(indexMsg);
                    MessageRepository.getInstance().setReadType(
                            channelType, indexMsg.getId(), indexMsg.getQueryFlag()
                    );
                }
            } else {
                // 数据充足时设置完整标志链
                NotificationHelper.setFlagBitTwo(firstMsg);
                NotificationHelper.setFlagBitOne(lastMsg);
                repo.clearAlarmMessages();
            }
        }
        // Runs in every branch after the flags are set, so the flag changes above are made before
        // the page is handed over.
        repo.deleteAlarmMessagesByType(channelType, messages);
        return true;
    }

    /**
     * Both the hint layout and its dismiss control route their clicks to onClick.
     */
    private void bindViews(View rootView) {
        newMessageCountView = (TextView) rootView.findViewById(R.id.unknow_message_num);
        newMessageLayout = rootView.findViewById(R.id.unknow_new_layout);
        rootView.findViewById(R.id.dissmiss).setOnClickListener(this);
        newMessageLayout.setOnClickListener(this);
    }

    /**
     * The device type and a fixed message-switch-support flag go with the message, so the detail
     * screen does not have to look them up.
     */
    private void openPeripheralDetail(UniAlarmMessageInfo messageInfo) {
        Intent intent = new Intent(getActivity(), AlarmPeripheralMessageActivity.class);
        intent.putExtra("MESSAGE_INFO", messageInfo);
        intent.putExtra("deviceType", deviceType);
        intent.putExtra("is_message_switch_support", true);
        startActivity(intent);
    }

    private void setSelectAll(boolean isSelectedAll) {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).selectAll(isSelectedAll);
        }
    }

    /**
     * A non-empty type looks up the device by serial code and enables swipe only when the device
     * exists and has share state 4. An empty type looks up the channel and disables swipe only
     * when the channel exists with a different share state, so a missing channel stays enabled. If
     * either exception is thrown, the value stays at its default of true.
     */
    private boolean isSweepEnabled(String type, String deviceId, String channelId) {
        boolean isEnable = true;
        try {
            if (!TextUtils.isEmpty(type)) {
                UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderLocator.getDeviceCacheProvider().getDeviceInfoBySnCode(deviceId);
                isEnable = deviceInfo != null && deviceInfo.getShareState() == 4;
            } else {
                UniChannelInfo channelInfo = ProviderLocator.getChannelCacheProvider().getChannelInfo(deviceId, channelId);
                if (channelInfo != null && channelInfo.getShareState() != 4) {
                    isEnable = false;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return isEnable;
    }

    /**
     * The list must be non-empty. Its last message gets flag bit one, and the stored record at
     * boundaryId keeps bit two. That lookup is skipped when boundaryId is -1 or not found. The
     * page is then passed to deleteAlarmMessagesByType, and the method always returns true.
     */
    private boolean cacheMessagesAfter(List<UniAlarmMessageInfo> messages, int channelType, long boundaryId) {
        MessageRepository repo = MessageRepository.getInstance();
        NotificationHelper.setFlagBitOne(messages.get(messages.size() - 1));
        UniAlarmMessageInfo boundaryMsg = repo.getAlarmMessageById(channelType, boundaryId);
        if (boundaryMsg != null) {
            NotificationHelper.retainFlagBitTwo(boundaryMsg);
            MessageRepository.getInstance().setReadType(
                    channelType, boundaryMsg.getId(), boundaryMsg.getQueryFlag()
            );
        }
        repo.deleteAlarmMessagesByType(channelType, messages);
        return true;
    }

    /**
     * The text is refreshed with the current count even when the hint is being hidden. Nothing is
     * done once the activity is gone or finishing.
     */
    private void updateNewMessageHint(int visibility) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (newMessageCountView != null) {
            newMessageCountView.setText(getString(R.string.message_message_list_newmsgandclickedupdate, newMessageCount));
        }
        if (newMessageLayout != null) {
            newMessageLayout.setVisibility(visibility);
        }
    }

    /**
     * Builds the query window. If an alarm time was passed, the window runs from that instant to
     * 23:59:59 of the same day, so an alarm at 14:30:05 gives 14:30:05 to 23:59:59. Without one,
     * it runs from 00:00:00 to 23:59:59 of the current day. Arguments 1, 2 and 5 are Calendar's
     * YEAR, MONTH and DAY_OF_MONTH fields.
     */
    private void readArguments() {
        if (getArguments() != null) {
            // This also clears the destroyed flag if the fragment's view is created again.
            destroyed = false;
            childId = getArguments().getString(childIdKey);
            deviceId = getArguments().getString(deviceIdKey);
            deviceType = getArguments().getString("deviceType");
            childName = getArguments().getString(childNameKey);
            Date alarmTimeDate = (Date) getArguments().getSerializable(alarmTimeKey);
            Calendar calendar = Calendar.getInstance();
            Date startDate;
            if (alarmTimeDate != null) {
                calendar.setTime(alarmTimeDate);
                startDate = alarmTimeDate;
            } else {
                calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 0, 0, 0);
                startDate = calendar.getTime();
            }
            calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), 23, 59, 59);
            Date endDate = calendar.getTime();
            startTime = TimeUtils.formatDate(startDate, "yyyy-MM-dd HH:mm:ss");
            endTime = TimeUtils.formatDate(endDate, "yyyy-MM-dd HH:mm:ss");
            // The task runner exists only after this line, so loadInitialMessages in onViewCreated
            // depends on onCreateView having run first.
            taskRunner = new RxTaskManager();
            postSweepEnableEvent(deviceType, deviceId, childId);
        }
    }

    /**
     * The item listeners are attached to the inner ListView that the pull-to-refresh wrapper
     * holds.
     */
    private void setupListView() {
        ListView listView = (ListView) refreshView.getRefreshableView();
        listView.setOnItemLongClickListener(this);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
    }

    /**
     * The first fill reads only the local repository, with no server call. If that returns
     * messages, they become the adapter. In either case showRefreshing then starts a refresh so
     * that newer messages are requested from the server.
     */
    private void loadInitialMessages() {
        initialMessageHandler = new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message message) {
                if (getActivity() != null) {
                    hideLoadingView();
                    if (message.what == 1) {
                        // The list was posted by the task below as message.obj with what 1.
                        List<UniAlarmMessageInfo> result = (List<UniAlarmMessageInfo>) message.obj;
                        if (result != null && !result.isEmpty()) {
                            showListView();
                            adapter = createAdapter(new ArrayList<UniAlarmMessageInfo>(result));
                            refreshView.setAdapter(adapter);
                        }
                        // This runs even when the cache was empty, so the first server query still
                        // happens.
                        showRefreshing();
                    } else {
                        showToast(R.string.message_message_initfailed, 0);
                    }
                }
            }
        };
        HandlerOnSubscribe task = new HandlerOnSubscribe(initialMessageHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                List<UniAlarmMessageInfo> result = MessageRepository.getInstance().fetchAndRemoveAlarmMessages(MessageCenter.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime);
                setMessageOwner(deviceId, childId, childName, result);
                if (initialMessageHandler != null) {
                    initialMessageHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        if (taskRunner != null) {
            taskRunner.subscribeOnIo(task);
        }
    }

    /**
     * Pull-down path. The id of the adapter's first item is used as startSeq with readFlagId -1,
     * or -1 when the list is empty. The server page is cached, any pending push record is marked
     * read, and then the whole window is reloaded through dataSource. A non-empty result goes to
     * the handler as what 1, and an empty one goes as what 2 with both args set to 4003.
     */
    private void loadNewMessages() {
        if (newMessageHandler == null) {
            newMessageHandler = new BaseMessageHandler() {
                @Override
                public void handleBusiness(Message message) {
                    if (!isViewInactive()) {
                        handleRefreshResult(message);

                    }
                }
            };
        }
        HandlerOnSubscribe task = new HandlerOnSubscribe(newMessageHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                // 参数准备
                long startReadFlagId = -1;
                List<UniAlarmMessageInfo> currentItems;
                if (adapter != null && (currentItems = adapter.getItems()) != null && !currentItems.isEmpty()) {
                    startReadFlagId = currentItems.get(0).getId();
                }
                List<UniAlarmMessageInfo> refreshList = queryAlarmMessages(
                        MessageCenter.parseChildType(deviceType).ordinal(),
                        deviceId, childId,
                        TimeUtils.toServerTime(TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        TimeUtils.toServerTime(TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()),
                        -1,
                        startReadFlagId);

                // The server call blocks, so the fragment may have been destroyed in the meantime.
                // Returning here skips both the cache writes and the reload.
                if (destroyed) {
                    return;
                }
                if (refreshList != null && !refreshList.isEmpty()) {
                    cacheMessagesPage(refreshList, MessageCenter.parseChildType(deviceType).ordinal(), startReadFlagId);
                }

                List<Long> messageList = new ArrayList<>();

                // The saved push record is a "::"-joined string whose first segment must be a
                // numeric message id. When it contains "read", as in "123::read", message 123 is
                // marked read before the reload.
                String recordTemp = ProviderLocator.getDMSSLocalDataProvider().getPushRecord();
                if (recordTemp != null && recordTemp.length() > 0 && recordTemp.contains("read")) {
                    messageList.add(Long.valueOf(recordTemp.split("::")[0]));
                    dataSource.markMessagesRead(MessageCenter.parseChildType(deviceType).ordinal(), messageList);
                }
                // This reload from the repository over the full window is what actually refills
                // the list, not the server page above.
                dataSource.loadAlarmMessages(MessageCenter.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (newMessageHandler != null) {
                            newMessageHandler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> unreadMessages) {
                        if (newMessageHandler != null) {
                            if (unreadMessages != null && !unreadMessages.isEmpty()) {
                                newMessageHandler.obtainMessage(1, 0, 0, unreadMessages).sendToTarget();
                            } else {
                                newMessageHandler.obtainMessage(2, 4003, 4003, unreadMessages).sendToTarget();
                            }
                        }
                    }
                });
            }
        };
        if (taskRunner != null) {
            taskRunner.subscribeOnIo(task);
        }
    }

    /**
     * Pull-up path. The time range ends one second before the last list item's time, so a last
     * item at 10:00:00 gives 09:59:59. The last item's id becomes readFlagId. The newest local
     * record between startTime and that time supplies startSeq, or -1 if there is none.
     */
    private void loadOlderMessages() {
        if (olderMessageHandler == null) {
            olderMessageHandler = new BaseMessageHandler() {
                @Override
                public void handleBusiness(Message message) {
                    if (!isViewInactive()) {
                        handleLoadMoreResult(message);
                    }
                }

            };
        }
        HandlerOnSubscribe task = new HandlerOnSubscribe(olderMessageHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                // 参数准备
                String refreshStartTime = endTime;
                long refreshRangeId = -1;
                long refreshIndexId = -1;
                if (adapter != null) {
                    List<UniAlarmMessageInfo> currentItems = adapter.getItems();
                    if (currentItems != null && !currentItems.isEmpty()) {
                        UniAlarmMessageInfo lastItem = currentItems.get(currentItems.size() - 1);
                        // 计算刷新时间范围
                        refreshStartTime = TimeUtils.formatMillis(TimeUtils.parseDate(lastItem.getTimeStr(), "yyyy-MM-dd HH:mm:ss").getTime() - 1000, "yyyy-MM-dd HH:mm:ss");
                        // 获取最后一条消息ID
                        refreshRangeId = lastItem.getId();
                    }
                }
                // 根据刷新时间范围获取第一条的消息ID
                UniAlarmMessageInfo refreshStartRecord = MessageRepository.getInstance().getAlarmMessage(MessageCenter.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, refreshStartTime);
                if (refreshStartRecord != null) {
                    refreshIndexId = refreshStartRecord.getId();
                }
                // 查询消息
                List<UniAlarmMessageInfo> refreshList = queryAlarmMessages(MessageCenter.parseChildType(deviceType).ordinal(), deviceId, childId, TimeUtils.toServerTime(TimeUtils.parseDate(startTime, "yyyy-MM-dd HH:mm:ss").getTime()), TimeUtils.toServerTime(TimeUtils.parseDate(endTime, "yyyy-MM-dd HH:mm:ss").getTime()), refreshRangeId, refreshIndexId);
                if (destroyed) {
                    return;
                }
                // Without a local index, or with a full page of 100, the page is appended after
                // the range id. A short page with an index is treated as closing the gap up to
                // that index.
                if (refreshList != null && !refreshList.isEmpty()) {
                    if (refreshIndexId == -1) {
                        cacheMessagesAfter(refreshList, MessageCenter.parseChildType(deviceType).ordinal(), refreshRangeId);
                    } else if (refreshList.size() < 100) {
                        cacheMessageRange(refreshList, MessageCenter.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime, refreshRangeId, refreshIndexId);
                    } else {
                        cacheMessagesAfter(refreshList, MessageCenter.parseChildType(deviceType).ordinal(), refreshRangeId);
                    }
                } else if (refreshIndexId == -1) {
                    if (olderMessageHandler != null) {
                        olderMessageHandler.obtainMessage(2, 4003, 4003, refreshList).sendToTarget();
                    }
                    return;
                } else {
                    // With no results but a local index, cacheMessageRange still runs with the
                    // empty page, so the boundary flags are adjusted before the reload.
                    cacheMessageRange(refreshList, MessageCenter.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime, refreshRangeId, refreshIndexId);
                }
                dataSource.loadAlarmMessages(MessageCenter.parseChildType(deviceType).ordinal(), deviceId, childId, startTime, endTime, new Subscriber<List<UniAlarmMessageInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (olderMessageHandler != null) {
                            olderMessageHandler.obtainMessage(2).sendToTarget();
                        }
                    }

                    @Override
                    public void onNext(List<UniAlarmMessageInfo> unreadMessages) {
                        // Unlike the pull-down reload, this path stamps owner fields on the
                        // reloaded list before posting it.
                        setMessageOwner(deviceId, childId, childName, unreadMessages);
                        if (olderMessageHandler != null) {
                            olderMessageHandler.obtainMessage(1, 0, 0, unreadMessages).sendToTarget();
                        }
                    }

                });
            }
        };
        if (taskRunner != null) {
            taskRunner.subscribeOnIo(task);
        }
    }

    /**
     * The refresh starts after 200 ms. The mode switches to PULL_FROM_START only so that
     * setRefreshing shows the top-side refresh, and then switches back to BOTH so that pull-up
     * works again.
     */
    private void showRefreshing() {
        stopRefreshing();
        if (refreshView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    refreshView.setRefreshing(true);
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }, 200);
        }
    }


    /**
     * This is safe to call before the views exist or after refreshView is null.
     */
    private void stopRefreshing() {
        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * The hint is hidden before the count is zeroed, so any text it briefly shows is the old
     * count.
     */
    private void resetNewMessageCount() {
        updateNewMessageHint(View.GONE);
        newMessageCount = 0;

    }

    /**
     * Every handler callback and pull action checks this, so nothing touches the views after
     * destroy, after detaching, or while the fragment is hidden.
     */
    private boolean isViewInactive() {
        return destroyed || getActivity() == null || !isVisible();
    }

    /**
     * Swipe on each adapter is decided once at creation, with the same rule that
     * postSweepEnableEvent uses.
     */
    @Override
    protected SwipeListAdapter<UniAlarmMessageInfo> createAdapter(ArrayList<UniAlarmMessageInfo> messages) {
        AlarmMessageAdapter adapter = new AlarmMessageAdapter(R.layout.message_module_listitem_alarm_msg, messages, deviceType, getActivity(), this);
        adapter.setSwipeEnabled(isSweepEnabled(deviceType, deviceId, childId));
        return adapter;
    }

    /**
     * A swipe-revealed control deletes the single item at position. The position is used as given
     * here, while onItemClick decrements it. clickType and viewType are ignored.
     */
    @Override
    public void onChildClick(int clickType, int viewType, int position) {
        showProgressDialog(R.layout.message_module_common_progressdialog_layout);
        UniAlarmMessageInfo messageInfo = adapter.getItem(position);
        List<UniAlarmMessageInfo> list = new ArrayList();
        list.add(messageInfo);
        deleteMessagesInBackground(false, list);
    }

    /**
     * The adapter's items are replaced with the list carried in message.obj. If there is no
     * adapter yet, the update is ignored.
     */
    @Override
    protected void updateAdapterData(Message message) {
        if (adapter != null) {
            adapter.setItems((List) message.obj);
            ((AlarmMessageAdapter) adapter).isSwipeOpen();
            adapter.notifyDataSetChanged();
        }
    }

    public boolean hasMessages() {
        return adapter != null && adapter.getCount() > 0;
    }

    /**
     * When the view is inactive, only the indicator is ended so that it does not keep spinning.
     */
    @Override
    protected void onPullDown() {
        if (isViewInactive()) {
            stopRefreshing();
        } else {
            // Starting a pull-down clears the pending-new-message counter, because the refresh
            // will pick those messages up.
            resetNewMessageCount();
            loadNewMessages();
        }
    }

    /**
     * Like onPullDown, an inactive fragment only ends the indicator.
     */
    @Override
    protected void onPullUp() {
        if (isViewInactive()) {
            stopRefreshing();
        } else {
            loadOlderMessages();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_module_alarm_message_layout;
    }

    /**
     * With nothing listed, the host is told to forbid edit mode and only pull-down stays enabled.
     */
    @Override
    protected void showEmptyView() {
        EventBus.getDefault().post(new PayloadEvent("event_message_forbid_editmode"));
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.showEmptyView();
    }

    /**
     * With messages showing, edit mode is allowed again and both pull directions work.
     */
    @Override
    protected void showListView() {
        EventBus.getDefault().post(new PayloadEvent("event_message_allow_editmode"));
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        super.showListView();
    }

    /**
     * Tapping the hint scrolls to the top, clears the counter and posts a refresh event, which
     * this fragment also handles by calling showRefreshing. Dismiss only hides the hint and keeps
     * the count.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.unknow_new_layout) {
            scrollToTop();
            resetNewMessageCount();
            prepareRefresh();
            EventBus.getDefault().post(new PayloadEvent("event_message_new_alarm_message_refresh"));
        } else if (viewId == R.id.dissmiss) {
            newMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * readArguments must run before setupViews and before onViewCreated, because it sets the ids,
     * the time window and the task runner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        readArguments();
        setupViews(root);
        return root;
    }


    /**
     * destroyed is set first so that running tasks stop at their checks. The runner and handlers
     * are then released and set to null, so the guarded sends and subscribes elsewhere are
     * skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (taskRunner != null) {
            taskRunner.unsubscribeAll();
            taskRunner = null;
        }
        if (newMessageHandler != null) {
            newMessageHandler.release();
            newMessageHandler = null;
        }
        if (olderMessageHandler != null) {
            olderMessageHandler.release();
            olderMessageHandler = null;
        }
        if (initialMessageHandler != null) {
            initialMessageHandler.release();
            initialMessageHandler = null;
        }
        stopRefreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView reports positions one ahead of adapter indices here, so position 1 maps to
        // item 0.
        position--;
        // In edit mode a tap only toggles the row's checkbox and reports the selected count
        // against the total.
        if (((AlarmMessageAdapter) adapter).editMode) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.delete_checkbox);
            if (checkBox != null) {
                checkBox.toggle();
            }
            int selectCount = ((AlarmMessageAdapter) adapter).getSelectedItems().size();
            EventBus.getDefault().post(new PayloadEvent("event_message_selectcount_change", selectCount, adapter.getCount()));
        } else if (!this.adapter.closeOpenItem() && !ClickUtils.isFastDoubleClick()) {
            UniAlarmMessageInfo item = adapter.getItem(position);
            List<UniAlarmMessageInfo> list;
            // An unread message is marked read through deleteMessages, which also posts the
            // exit-edit-mode event.
            if (item.getReadType() != UniMessageInfo.ReadType.Readed) {
                list = new ArrayList<>();
                list.add(item);
                deleteMessages(list);
            }
            String recordTemp = ProviderLocator.getDMSSLocalDataProvider().getPushRecord();
            // If the saved push record mentions this id and is not yet marked, "::read" is
            // appended so that the next pull-down marks it read.
            if (recordTemp != null && recordTemp.contains(String.valueOf(item.getId())) && !recordTemp.contains("read")) {
                recordTemp = recordTemp + "::read";
                ProviderLocator.getDMSSLocalDataProvider().savePushRecord(recordTemp);
            }
            // For Ap and BoxChild types, only messages with a linkage open a detail screen. For
            // other types, only displayable alarm types open one: electric alarms go to
            // DetailActivity and the rest go to the events page.
            if (MessageCenter.parseChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.Ap || MessageCenter.parseChildType(deviceType) == UniChannelLatestMessageInfo.ChildType.BoxChild) {
                if (item.hasLinkage()) {
                    openPeripheralDetail(item);
                }
            } else if (NotificationHelper.isDisplayableAlarm(item.getAlarmMessageType())) {
                if (NotificationHelper.isElectricAlarm(item.getAlarmMessageType())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DetailActivity.class);
                    intent.putExtra("general_message_detail", true);
                    intent.putExtra("MESSAGE_INFO", item);
                    startActivity(intent);
                } else {
                    openEventsPage(item);
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // This uses the same position offset as onItemClick.
        position--;
        final UniAlarmMessageInfo info = adapter.getItem(position);
        if (info == null) {
            return false;
        }
        // Returning false for devices with restricted deletion leaves the long press unconsumed.
        if (ProviderLocator.getDeviceProvider().isDeleteRestricted(info.getDeviceId())) {
            return false;
        } else {

            // The delete starts only after the user confirms, and the dialog cannot be dismissed
            // without choosing a button.
            new CommonAlertDialog.Builder(getContext())
                    .setMessage(R.string.message_msg_del_confirm)
                    .setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnButtonClickListener()
                    {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                                showProgressDialog(R.layout.message_module_common_progressdialog_layout);
                                List<UniAlarmMessageInfo> list = new ArrayList<>();
                                list.add(info);
                                deleteMessagesInBackground(false, list);
                        }
                    }).setNegativeButton(R.string.mobile_common_cancel, null).setCancelable(false).show();
        }
        return true;
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        // Events are ignored while the view is inactive, so a hidden sibling fragment does not act
        // on shared commands.
        if (!isViewInactive()) {
            if (baseEvent instanceof PayloadEvent) {
                String message = baseEvent.getMessage();
                Bundle bundle;
                switch (message) {
                    case "event_message_editmode":
                        bundle = ((PayloadEvent) baseEvent).getBundle();
                        if (bundle != null) {
                            setEditMode(bundle.getBoolean("edit", false));
                        }
                        break;
                    case "event_message_select_all":
                        bundle = ((PayloadEvent) baseEvent).getBundle();
                        if (bundle != null) {
                            setSelectAll(bundle.getBoolean("selectAll", false));
                        }
                        break;
                    // When every item is selected, the time-range delete over the whole window is
                    // used instead of the id list.
                    case "event_message_delete":
                        if (adapter != null) {
                            List<UniAlarmMessageInfo> selectedItems = ((AlarmMessageAdapter) adapter).getSelectedItems();
                            if (selectedItems != null && selectedItems.size() != 0) {
                                deleteMessagesInBackground(((AlarmMessageAdapter) adapter).isAllSelected(), selectedItems);
                                break;
                            }
                        }
                        break;
                    // Marks the selection read, then appends "::read" to the push record at most
                    // once, on the first selected id the record contains.
                    case "event_message_mark":
                        if (adapter != null) {
                            List<UniAlarmMessageInfo> selectedItems = ((AlarmMessageAdapter) adapter).getSelectedItems();
                            if (selectedItems != null && !selectedItems.isEmpty()) {
                                deleteMessages(selectedItems);
                                String recordTemp = ProviderLocator.getDMSSLocalDataProvider().getPushRecord();
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    if (recordTemp != null && recordTemp.contains(String.valueOf(selectedItems.get(i).getId())) && !recordTemp.contains("read")) {
                                        recordTemp = recordTemp + "::read";
                                        ProviderLocator.getDMSSLocalDataProvider().savePushRecord(recordTemp);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    // The payload is expected to be the raw JSON string that handleNewAlarmMessage
                    // parses.
                    case "event_message_new_alarm_message":
                        handleNewAlarmMessage((String) ((PayloadEvent) baseEvent).getPayload());
                        break;
                    case "event_message_new_alarm_message_refresh":
                        showRefreshing();
                        break;
                }
            }
        }

    }

    /**
     * Refreshes the adapter's swipe state and rows before the base class resumes.
     */
    @Override
    public void onResume() {
        if (adapter != null) {
            ((AlarmMessageAdapter) adapter).isSwipeOpen();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * The initial local load starts only once the view exists, so refreshView and the adapter slot
     * are ready for its result.
     */
    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadInitialMessages();
    }
}
