/*
 * Shows the stored alarm messages of one selected alarm-box device, pairing each message with the
 * name of its alarm part. From the list the user can open a message, delete one or all, clear the
 * device's alarm, or open AlarmDevicePushActivity. onCreate loads the type-2 devices, selects the
 * first and builds the adapter; onCreateView then binds the list and handles arguments from a push
 * notification. refreshList re-reads the selected device's messages after deletes, after device
 * switches in handleMessage2 and when AlarmDataCenter reports a notification. Opening a message
 * marks it checked and starts EventsTabActivity for the linked channel or door device.
 */
package com.mm.android.direct.alarm.eventmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.c2dm.AlarmDataCenter;
import com.mm.android.direct.commonmodule.c2dm.PushListener;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.devicecontrol.ClearAlarmTask;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.lorvirio.db.MessageDao;
import com.lorvirio.db.Messages;

import java.util.ArrayList;
import java.util.List;

public class EventMessageFragment extends BaseFragment implements View.OnClickListener,
        EventTabListener, PushListener, ClearAlarmTask.ClearAlarmListener {
    private View rootView;
    private ListView listView;
    private View cancelButton;
    private Messages selectedMessage;
    /**
     * Created only in loadData, and only when at least one device exists; otherwise it stays null.
     */
    private EventMessageAdapter adapter;
    private List<Device> devices;
    /**
     * Kept index-aligned with messageBeans: entry i of each describes the same message, and list
     * positions index both.
     */
    private List<Messages> messages;
    private List<MessageBean> messageBeans = new ArrayList<>(); //设备名字，通道名字，消息的封装类
    private Device selectedDevice;
    /**
     * Set from the "isPushEvent" argument; when true, handleArguments parses the "msg" argument.
     */
    private boolean isPushEvent;

    /**
     * Messages are keyed by the device's IP as their serial. When that device has none, a toast
     * replaces the dialog. Confirming deletes every message of that device and reloads the
     * currently selected device's list.
     */
    private void confirmDeleteAll(final Device device) {
        if (MessageDao.getInstance().getMessageCountBySn(device.getIp()) <= 0) {
            showErrorToastById(R.string.push_no_data, 0);
            return;
        }
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.common_msg_del_allpush_confirm)
                .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        MessageDao.getInstance().deleteMessagesBySn(device.getIp());
                        EventMessageFragment.this.refreshList();
                    }
                }).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * messageId must parse as an int. The second argument is looked up as a device uid; when it
     * matches, that device becomes selected and the list reloads, otherwise the selection stays.
     */
    private void openPushMessage(String messageId, String deviceName) {
        Messages messages = MessageDao.getInstance().getMessageById(Integer.valueOf(messageId).intValue());
        messages.setChecked(true);
        MessageDao.getInstance().updateChecked(messages);
        Device device = DeviceDbManager.getInstance().getDeviceByUid(deviceName);
        if (device!=null) {
            this.selectedDevice = device;
            this.refreshList();
        }
    }

    /**
     * position indexes messages. The message is marked checked and the adapter redrawn before
     * navigating. Its alarm part is found by serial and channel, then the linked device by the
     * part's associated channel id. Type 0 needs a channel record and sends a channel id; any
     * other type is cast to DoorDevice and sends its id. Nothing opens when no linked device
     * exists.
     */
    private void openMessage(int position) {
        Messages message = this.messages.get(position);
        message.setChecked(true);
        MessageDao.getInstance().updateChecked(message);
        this.adapter.update(this.messageBeans, this.messages, this.selectedDevice.getDeviceName(), "");
        this.adapter.notifyDataSetChanged();
        AlarmPart alarmPart = AlarmPartDao.getInstance().getPartByChannel(message.getDeviceSN(), message.getChannelNum());
        Device device = DeviceDbManager.getInstance().getDeviceByChannelId(alarmPart.getAssDeviceChannelId());
        if (device!=null) {
            if (device.getType() == 0) {
                ChannelInfo channelInfo = ChannelManager.getInstance().getChannelById(alarmPart.getAssDeviceChannelId());
                if (channelInfo != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Message", message);
                    bundle.putInt("ChannelID", channelInfo.getId());
                    bundle.putInt("DeviceType", 0);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), EventsTabActivity.class);
                    startActivity(intent);
                }
            } else {
                DoorDevice doorDevice = (DoorDevice) device;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("Message", message);
                bundle.putInt("DeviceType", 1);
                bundle.putInt("DeviceID", doorDevice.getId());
                intent.putExtras(bundle);
                intent.setClass(getActivity(), EventsTabActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Deletes the stored messages of channel 1 for a fixed serial, then reloads the list; reached
     * through message 102.
     */
    private void insertTestMessage() {
        MessageDao.getInstance().deleteMessageByChannel("DAHUATECH000935", 1);
        refreshList();
    }

    /**
     * Registers for push notifications, which onDestroy undoes. With no devices, selectedDevice,
     * messages and adapter stay null, so the list gets no adapter and the cancel button is
     * disabled.
     */
    private void loadData() {
        AlarmDataCenter.getInstance().addListener(this);
        this.devices = DeviceDbManager.getInstance().getDevicesByType(2);
        if (this.devices.size() > 0) {
            this.selectedDevice = this.devices.get(0);
            this.messages = MessageDao.getInstance().getMessagesBySn(this.selectedDevice.getIp());
            this.messageBeans.clear();
            for (int i = 0; i < this.messages.size(); i++) {
                Messages message = this.messages.get(i);
                AlarmPart alarmPart = AlarmPartDao.getInstance().getPartByChannel(message.getDeviceSN(), message.getChannelNum());
                MessageBean messageBean = new MessageBean();
                messageBean.setmMessage(message);
                messageBean.setmChannelName(alarmPart.getName());
                this.messageBeans.add(messageBean);
            }
            this.adapter = new EventMessageAdapter(getActivity(), this.messageBeans, this.messages, this.selectedDevice.getDeviceName(), "");
        }
    }

    /**
     * The clear-alarm button is disabled and dimmed to 0.3 alpha while there are no messages;
     * refreshList repeats this check.
     */
    private void initListView() {
        this.cancelButton = this.rootView.findViewById(R.id.alarm_cancel_alarm);
        this.cancelButton.setOnClickListener(this);
        if (this.messages == null || this.messages.size() <= 0) {
            this.cancelButton.setEnabled(false);
            this.cancelButton.setAlpha(0.3f);
        } else {
            this.cancelButton.setEnabled(true);
            this.cancelButton.setAlpha(1.0f);
        }
        this.rootView.findViewById(R.id.alarm_subscribe).setOnClickListener(this);
        this.listView = (ListView) this.rootView.findViewById(R.id.messages_list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                openMessage(position);
            }
        });
        // The pressed message is kept in selectedMessage, which onRefresh also deletes. Returning
        // true consumes the press so the item click does not also open it.
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                selectedMessage = messages.get(position);
                new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.common_msg_del_confirm)
                        .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                            public void onClick(CommonAlertDialog dialog, int which) {
                                MessageDao.getInstance().deleteMessageById(selectedMessage.getId());
                                EventMessageFragment.this.refreshList();
                            }
                        }).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                return true;
            }
        });
    }

    /**
     * Needs selectedDevice, adapter and cancelButton to be set, which holds once onCreateView has
     * run with at least one device. Beans are rebuilt in message order to keep both lists aligned.
     */
    private void refreshList() {
        this.messages = MessageDao.getInstance().getMessagesBySn(this.selectedDevice.getIp());
        this.messageBeans.clear();
        for (int i = 0; i < this.messages.size(); i++) {
            Messages message = this.messages.get(i);
            AlarmPart alarmPart = AlarmPartDao.getInstance().getPartByChannel(message.getDeviceSN(), message.getChannelNum());
            MessageBean messageBean = new MessageBean();
            messageBean.setmMessage(message);
            messageBean.setmChannelName(alarmPart.getName());
            this.messageBeans.add(messageBean);
        }
        if (this.messages == null || this.messages.size() <= 0) {
            this.cancelButton.setEnabled(false);
            this.cancelButton.setAlpha(0.3f);
        } else {
            this.cancelButton.setEnabled(true);
            this.cancelButton.setAlpha(1.0f);
        }
        this.adapter.update(this.messageBeans, this.messages, this.selectedDevice.getDeviceName(), "");
        this.adapter.notifyDataSetChanged();
    }

    /**
     * The "msg" argument is split on "::" and needs at least six fields: 0 device name, 1 device
     * uid, 2 channel number, 4 alarm time, 5 message id; field 3 is unused. For example,
     * "n::u::3::x::t::42" opens message 42 and looks up channel 3 of device u.
     */
    private void handleArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.isPushEvent = bundle.getBoolean("isPushEvent", false);
            if (this.isPushEvent) {
                String[] strings = bundle.getString("msg").split("::");
                openPushMessage(strings[5], strings[1]);
                // The device is looked up again because openPushMessage does not report whether it
                // was found; when it is missing, a toast ends the handling.
                Device device = DeviceDbManager.getInstance().getDeviceByUid(strings[1]);
                if (device == null) {
                    showErrorToastById(R.string.alarmbox_message_open_failed, 0);
                    return;
                }
                AlarmPart alarmPart = AlarmPartDao.getInstance().getPartByChannel(device.getIp(), Integer.valueOf(strings[2]).intValue());
                Device mDevice = DeviceDbManager.getInstance().getDeviceByChannelId(alarmPart.getAssDeviceChannelId());
                if (mDevice!=null) {
                    if (mDevice.getType() == 0) {
                        ChannelInfo channelInfo = ChannelManager.getInstance().getChannelById(alarmPart.getAssDeviceChannelId());
                        if (channelInfo!=null) {
                            Intent intent = new Intent();
                            Bundle bundle2 = new Bundle();
                            // The camera path sends a new Messages holding only the name and time
                            // from the push text, not the stored record, and adds no "DeviceType"
                            // key.
                            Messages messages = new Messages();
                            messages.setDeviceName(strings[0]);
                            messages.setAlarmTime(strings[4]);
                            bundle2.putSerializable("Message", messages);
                            bundle2.putInt("ChannelID", channelInfo.getId());
                            intent.putExtras(bundle2);
                            intent.setClass(getActivity(), EventsTabActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        DoorDevice doorDevice = (DoorDevice) mDevice;
                        Intent intent = new Intent();
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("DeviceType", 1);
                        bundle2.putInt("DeviceID", doorDevice.getId());
                        intent.putExtras(bundle2);
                        intent.setClass(getActivity(), EventsTabActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Called by the delete control of EventDeleteDialogFragment; it deletes the message last
     * chosen by a long press.
     */
    @Override
    public void onRefresh() {
        MessageDao.getInstance().deleteMessageById(this.selectedMessage.getId());
        refreshList();
    }

    /**
     * Receives ClearAlarmTask's result and closes the dialog opened in onClick; code 0 means
     * success.
     */
    @Override
    public void onResult(int code) {
        dismissProgressDialog();
        if (code == 0) {
            this.showErrorToastById(R.string.alarmbox_message_cancel_alarm_success, 20000);
        } else {
            this.showErrorToastById(R.string.alarmbox_message_cancel_alarm_failed, 0);
        }
    }

    /**
     * obj must be an Integer device id for 100 and 101. 100 switches the selected device and
     * reloads, 101 asks to delete all messages of the given device, and 102 prints the total
     * message count and runs insertTestMessage.
     */
    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
        case 100:
            int deviceId = (Integer) msg.obj;
            this.selectedDevice = DeviceDbManager.getInstance().getDeviceById3(deviceId);
            System.out.println("currentdevice" + this.selectedDevice.getDeviceName());
            this.refreshList();
            break;
        case 101:
            int deviceId1 = (Integer) msg.obj;
            final Device device = DeviceDbManager.getInstance().getDeviceById3(deviceId1);
            if (device!=null) {
                System.out.println("deletedevice" + device.getDeviceName());
                confirmDeleteAll(device);
            }
            break;
        case 102:
            int messageCount = MessageDao.getInstance().getMessageCount();
            System.out.println(messageCount);
            insertTestMessage();
            break;
        }
    }

    @Override
    public void onClose() {
    }

    /**
     * May be called off the UI thread, so the reload is posted to it. It is skipped while the
     * activity is finishing or when no adapter was ever built.
     */
    @Override
    public void onNotificationShown() {
        if (getActivity().isFinishing()) {
            return;
        }
        if (adapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    EventMessageFragment.this.refreshList();
                }
            });
        }
    }

    /**
     * Clearing runs asynchronously in ClearAlarmTask and reports back through onResult. The
     * subscribe button opens the per-device push settings screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.alarm_cancel_alarm:
            showProgressDialog(R.string.common_msg_wait, false); //打开等待对话框
            if (this.selectedDevice != null) {
                new ClearAlarmTask(this.selectedDevice, this).execute(new String[0]);
            }
            break;
        case R.id.alarm_subscribe:
            Intent i = new Intent();
            i.setClass(getActivity(), AlarmDevicePushActivity.class);
            startActivity(i);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();//获取数据
    }

    /**
     * Unregisters the listener added in loadData so the data center stops calling a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        AlarmDataCenter.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * initListView must run before handleArguments, because openPushMessage calls refreshList,
     * which uses cancelButton and the adapter set up there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.alarm_eventmessge, null);
        initListView(); //进入界面之后显示
        handleArguments();
        return this.rootView;
    }
}
