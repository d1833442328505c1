/*
 * Shows one peripheral alarm message with its linked camera recordings, and lets the user open
 * playback or live video of a camera or turn off the alarm sound. Startup runs as a chain:
 * loadArguments reads the intent, and checkDeviceStatus finds the device locally or asks the
 * cloud. The device callback then stores the device and posts to the activity's own handler, which
 * starts the linkage query whose callback builds the adapter. The three result callbacks are built
 * once and cached, and the click handlers rely on the adapter and device they leave behind.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.handler.BaseMessageHandler;
import com.mm.android.messagemodule.ui.adapter.UniLinkageMessageAdapter;
import com.mm.android.messagemodule.alarmtext.AlarmMessageUtils;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.errortip.ErrorMessages;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class AlarmPeripheralMessageActivity extends BaseFragmentActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, UniLinkageMessageAdapter.OnLiveViewClickListener, CommonTitle.OnTitleClickListener {

    /**
     * Raw device type string from the intent, used only to choose the icon; an empty or unknown
     * value falls back to the default icon.
     */
    private String deviceType;
    private UniAlarmMessageInfo messageInfo;
    /**
     * Set only by the device query callback, either to the queried device or to null on failure;
     * ignoreAlarm does nothing while it is null.
     */
    private UniDeviceInfo deviceInfo;

    private ScrollListView cameraListView;
    private UniLinkageMessageAdapter linkageAdapter;
    /**
     * Kept as a field so the device callback can show or hide it after the views exist; the
     * callback checks it for null first.
     */
    private TextView ignoreTextView;

    /**
     * Created lazily by the matching getter and then reused; always go through the getter, because
     * the field may still be null.
     */
    private BaseMessageHandler deviceQueryCallback;
    private BaseMessageHandler listQueryCallback;
    private BaseMessageHandler turnOffCallback;

    /**
     * Message code that starts the linkage list load; as a final int initialized with a constant,
     * it is a compile-time constant and can serve as a case label.
     */
    private final int initialValue = 1;

    /**
     * Built during construction on the main thread, so loadLinkageList runs on the main looper
     * after the device callback has returned, not inside it.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case initialValue:
                    loadLinkageList();
                    break;
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_activity_msg_alarm_peripheral);

        // The arguments must be read before the views use messageInfo and before checkDeviceStatus
        // starts the device query.
        loadArguments();
        initViews();
        checkDeviceStatus();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that loadArguments reads the new message's extras rather
        // than the ones the activity was started with.
        setIntent(intent);
        loadArguments();
        // Rebinds the header and message area for the new message; the camera list view is kept
        // and is refilled when the new linkage query returns.
        initTitle();
        initMessageViews();
        checkDeviceStatus();
    }

    @Override
    protected void onResume() {
        // The adapter stays null until the first successful list result, hence the check.
        if (null != linkageAdapter) {
            linkageAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    /**
     * [功能简述]获取传递给页面的数据
     */
    private void loadArguments() {
        messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        deviceType = getIntent().getStringExtra("deviceType");
        // Builds each callback now if it does not exist yet; on a later intent the cached
        // instances are returned unchanged.
        getListQueryCallback();
        getTurnOffCallback();
        getDeviceQueryCallback();
    }

    /**
     * [功能简述]获取绑定的摄像头列表
     */
    private void loadLinkageList() {
        // The list callback hides this dialog on both success and failure, unless the activity is
        // finishing.
        showProgressRes(R.layout.message_module_common_progressdialog_layout);
        // Queries by the message's device id, child id and message id; messageInfo is non-null
        // here because this is only reached after checkDeviceStatus has checked it.
        ProviderLocator.getMessageManager()
                .queryLinkageMessages(messageInfo.getDeviceId(), messageInfo.getChildId(), messageInfo.getId(), getListQueryCallback());
    }

    /**
     * [功能简述]关闭页面
     */
    private void closeActivity() {
        finish();
    }

    /**
     * [功能简述]忽略报警
     */
    private void ignoreAlarm() {
        // Without a resolved device there is no serial to address, so the click is silently
        // ignored.
        if (deviceInfo != null) {
            showProgressRes(R.layout.message_module_common_progressdialog_layout);
            // Passing false asks for the alarm audio to be switched off; the outcome arrives at
            // the turn-off callback.
            ProviderLocator.getAlarmDeviceProvider().setAlarmAudio(deviceInfo.getSnCode(), false, getTurnOffCallback());
        }
    }

    /**
     * [功能简述]获取摄像头信息
     *
     * @param snCode S/N码
     * @param channelId 通道号
     * @return [返回类型说明]摄像头信息
     */
    private UniChannelInfo findChannelInfo(String snCode, String channelId) {
        UniChannelInfo result = null;

        try {
            UniDeviceInfo device = ProviderLocator.getDeviceProvider().getDeviceInfoBySnCode(snCode);
            if (device != null) {
                result = ProviderLocator.getChannelProvider().getChannelInfo(device.getUuid(), channelId);
            }

        } catch (BusinessException e) {
            // Failure returns null after one toast: the error code's own text in local mode,
            // otherwise a generic cloud-query failure; the early return skips the not-found toast
            // below.
            e.printStackTrace();

            if (ProviderLocator.getAlarmDeviceProvider().isLocalMode()) {
                showToast(ErrorMessages.getErrorMessage(e.errorCode, this));
                return result;
            } else {
                showToastRes(R.string.message_linkage_cloudqueryfailed);
                return result;
            }
        }

        // Reached when the device or its channel is missing without an exception, so each null
        // result shows exactly one toast.
        if (result == null) {
            showToastRes(R.string.message_linkage_devicenotfound);
        }

        return result;
    }

    /**
     * [功能简述]检查设备状态
     */
    private void checkDeviceStatus() {
        if (messageInfo != null) {
            showProgressRes(R.layout.message_module_common_progressdialog_layout);
            // This local variable shadows the field; the field is set only when the callback runs,
            // so the local path and the cloud path end in the same handler.
            UniDeviceInfo deviceInfo = queryDeviceInfo(messageInfo.getDeviceId());
            if (deviceInfo != null) {
                // Hands the locally found device to the same callback that the cloud query uses,
                // with what 1 as the success code that the callback checks and the device in obj.
                Message msg = getDeviceQueryCallback().obtainMessage(1, deviceInfo);
                msg.sendToTarget();
            } else {
                // A device missing locally, or a local lookup that threw, falls back to a cloud
                // query that reports to the same callback.
                queryDeviceFromCloud(messageInfo.getDeviceId());
            }
        }
    }

    /**
     * [功能简述]获取设备信息回调
     */
    private BaseMessageHandler getDeviceQueryCallback() {
        if (null != deviceQueryCallback) {
            return deviceQueryCallback;
        }

        deviceQueryCallback = new BaseMessageHandler() {
            @Override
            public void handleResult(Message msg) {
                // Any what other than 1 clears the stored device, so ignoreAlarm stops acting
                // until a later query succeeds.
                if (msg.what == 1) {
                    deviceInfo = (UniDeviceInfo) msg.obj;
                } else {
                    deviceInfo = null;
                }

                // Shows the ignore label only for devices that support alarm audio; when no device
                // was found, the label's visibility is left unchanged.
                if (deviceInfo != null && ignoreTextView != null) {
                    ignoreTextView.setVisibility(
                            ProviderLocator.getAlarmDeviceProvider().isAlarmAudioSupported(deviceInfo) ? View.VISIBLE : View.GONE);
                }

               // The linkage list is loaded on both success and failure, because it needs only
               // messageInfo and not the device.
               handler.sendEmptyMessage(initialValue);
            }
        };
        return deviceQueryCallback;
    }

    /**
     * [功能简述]获取列表回调
     */
    private BaseMessageHandler getListQueryCallback() {
        if (null != listQueryCallback) {
            return listQueryCallback;
        }

        listQueryCallback = new BaseMessageHandler() {
            @Override
            public void handleResult(Message msg) {
                // Results that arrive after finish() are dropped, so no view of a closing activity
                // is touched.
                if (isFinishing()) {
                    return;
                }

                hideProgress2();

                if (msg.what == 1) {
                    // Each successful result replaces the adapter with a new one over the returned
                    // list; obj is cast unchecked to a list of linkage messages.
                    linkageAdapter =
                        new UniLinkageMessageAdapter(R.layout.message_module_listitem_alarm_peripheral_msg,
                            (List<UniLinkageMessageInfo>) msg.obj,
                            AlarmPeripheralMessageActivity.this,
                            AlarmPeripheralMessageActivity.this);
                    cameraListView.setAdapter(linkageAdapter);
                    linkageAdapter.notifyDataSetChanged();
                } else {
                    // On failure arg1 carries the error code, which is turned into message text;
                    // the list keeps whatever adapter it already had.
                    showToast(ErrorMessages.getErrorMessage(msg.arg1, AlarmPeripheralMessageActivity.this));
                }
            }
        };
        return listQueryCallback;
    }

    /**
     * [功能简述]忽略报警回调
     */
    private BaseMessageHandler getTurnOffCallback() {
        if (null != turnOffCallback) {
            return turnOffCallback;
        }

        turnOffCallback = new BaseMessageHandler() {
            @Override
            public void handleResult(Message msg) {
                if (isFinishing()) {
                    return;
                }

                hideProgress2();

                if (msg.what == 1) {
                    return;
                }
                else
                {
                    // Codes 12 and 11 get their own error text; every other failure code shows the
                    // generic turn-off failure message.
                    if((msg.arg1 == 12)||(msg.arg1 == 11))
                    {
                        showToast(ErrorMessages.getErrorMessage(msg.arg1, AlarmPeripheralMessageActivity.this));
                    }
                    else
                    {
                        showToastRes(R.string.message_linkage_turinoffalarmaudiofailed);
                    }
                }
            }
        };
        return turnOffCallback;
    }

    /**
     * [功能简述]查询本地设备信息
     *
     * @param snCode S/N码
     * @return [返回类型说明]设备信息
     */
    private UniDeviceInfo queryDeviceInfo(String snCode) {
        UniDeviceInfo deviceInfo = null;

        // A BusinessException is swallowed and read as not found, which makes checkDeviceStatus
        // fall back to the cloud.
        try {
            deviceInfo = ProviderLocator.getDeviceProvider().getDeviceInfoBySnCode(snCode);
        } catch (BusinessException e) {
        }

        return deviceInfo;
    }

    /**
     * [功能简述]从云端查询设备
     *
     * @param snCode S/N码
     */
    private void queryDeviceFromCloud(String snCode) {
        ProviderLocator.getAlarmDeviceProvider().queryDeviceInfo(snCode, true, getDeviceQueryCallback());
    }



    /**
     * [功能简述]获取设备类型图标资源
     *
     * @param type 设备类型
     * @return [返回类型说明] 设备类型图标资源
     */
    private int getDeviceIconRes(String type) {
        // The first matching branch wins, and an empty or unmatched type keeps this default; each
        // branch accepts the model string exactly or the category name ignoring case.
        int res = R.drawable.message_module_home_icon_wd1;
        if (TextUtils.isEmpty(type)) {
            return res;
        }

        if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(type)
            || UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(type)) {
            res = R.drawable.message_module_home_icon_wd1;
        } else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(type)
            || UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(type)
            || UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(type)) {
            res = R.drawable.message_module_home_icon_wm1;
        } else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(type)
            || UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(type)) {
            res = R.drawable.message_module_home_icon_wp2;
        } else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(type)
            || UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(type)) {
            res = R.drawable.message_module_home_icon_wp3;
        } else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(type)
            || UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(type)) {
            res = R.drawable.message_module_home_icon__we1;
        } else if (UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().contains(type)
            || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(type)) {
            res = R.drawable.message_module_home_icon__lock_silvery;
        } else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().contains(type)
            || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(type)) {
            res = R.drawable.message_module_home_icon__ws1;
        } else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().contains(type) || UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(type)) {
            res = R.drawable.message_module_home_icon__wl1;
        }

        return res;
    }

    /**
     * [功能简述]初始化子项视图
     */
    private void initViews() {
        initTitle();
        initMessageViews();
        initCameraList();
    }

    /**
     * [功能简述]初始化标题
     */
    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.message_linkage_titleforheader);
        title.setOnTitleClickListener(this);

        if (messageInfo != null) {
            title.setTitleTextCenter(messageInfo.getName());
        }
    }

    /**
     * [功能简述]初始化消息内容区域
     */
    private void initMessageViews() {
        TextView messageTextView = (TextView) findViewById(R.id.message_title_tv);
        TextView parkingTextView = (TextView) findViewById(R.id.message_time_tv);
        ImageView iconImage = (ImageView) findViewById(R.id.icon_view);
        ignoreTextView = (TextView) findViewById(R.id.ignore_tv);

        // Without a message the views keep their layout defaults and the ignore label gets no
        // click listener.
        if (messageInfo != null) {
            messageTextView.setText(AlarmMessageUtils.getMessageDescription(this, messageInfo));
            parkingTextView.setText(TimeUtils.formatTime(messageInfo.getTime(), "yy/MM/dd HH:mm:ss"));
            ignoreTextView.setOnClickListener(this);
            // The icon comes from the intent's device type, not from the queried device, so it is
            // set before any query returns.
            iconImage.setBackgroundResource(getDeviceIconRes(deviceType));
        }
    }

    /**
     * [功能简述]初始化设备列表
     */
    private void initCameraList() {
        cameraListView = (ScrollListView) findViewById(R.id.linkage_camera_list);
        cameraListView.setOnItemClickListener(this);

        ScrollView scrollView = (ScrollView) findViewById(R.id.linkage_scrollview);
        scrollView.smoothScrollTo(0, 0);
    }

    // 点击通道列表
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every linkage item is converted into an alarm message, so the player receives the whole
        // list and not only the tapped item.
        ArrayList<UniAlarmMessageInfo> list = new ArrayList<UniAlarmMessageInfo>();

        for (UniLinkageMessageInfo linkageInfo : linkageAdapter.getDataList()) {
            UniAlarmMessageInfo message = new UniAlarmMessageInfo();
            message.setDeviceId(linkageInfo.getDeviceId());
            message.setChildId(linkageInfo.getChannelId());
            message.setTime(linkageInfo.getTime());
            message.setId(linkageInfo.getId());

            // Both lookups use the local providers, and findChannelInfo may show a toast for each
            // item it cannot resolve.
            UniDeviceInfo deviceInfo = queryDeviceInfo(linkageInfo.getDeviceId());
            UniChannelInfo channel = findChannelInfo(linkageInfo.getDeviceId(), linkageInfo.getChannelId());
            String deviceName = "";
            // The local channel name is used only when both device and channel are found; an empty
            // name falls back to the name stored in the linkage item.
            if (deviceInfo != null && channel != null) {
                deviceName = channel.getName();
            }

            if (TextUtils.isEmpty(deviceName)) {
                deviceName = linkageInfo.getName();
            }

            message.setName(deviceName);
            message.setToken(linkageInfo.getToken());
            message.setPicurlArray(linkageInfo.getPicurlArray());
            list.add(message);
        }

        // The list is built in adapter order, so position picks the tapped item; tapping the third
        // row (position 2) plays the third recording with all of them passed along.
        UniAlarmMessageInfo info = list.get(position);
        playPlaybackList(list, info);
    }


    @Override
    public void onCommonTitleClick(int index) {
        switch (index) {
            case CommonTitle.ID_LEFT:
                closeActivity();
                break;
            default:
                break;
        }
    }

    // 点击通道的实况
    @Override
    public void onLiveViewClick(int position) {
        // Live view needs the channel's uuid, so an item whose channel cannot be resolved does
        // nothing beyond findChannelInfo's toast.
        UniLinkageMessageInfo item = linkageAdapter.getItem(position);
        UniChannelInfo channel = findChannelInfo(item.getDeviceId(), item.getChannelId());
        if (channel != null) {
            playLiveVideo(channel.getUuid());
        }
    }

    // 实况
    private void playLiveVideo(String uuid){
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", uuid);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_message_switch_support", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
    }

    // 回放
    private void playPlaybackList(ArrayList<UniAlarmMessageInfo> list , UniAlarmMessageInfo current){
        // Opens the same player route as live view, but passes the tapped message, the full list
        // and the playback flag instead of a channel uuid.
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity")
            .withSerializable("MESSAGE_INFO", current)
            .withSerializable("ALARM_MESSAGE_LIST", list)
            .withBoolean("IS_MESSAGE_PLAY_BACK", true)
            .withBoolean("is_message_switch_support", true)
            .navigation();
    }

    @Override
    public void onClick(View view) {
        // Only the ignore label registers this activity as its click listener, in
        // initMessageViews.
        if (view.getId() == R.id.ignore_tv) {
            ignoreAlarm();
        }
    }

}
