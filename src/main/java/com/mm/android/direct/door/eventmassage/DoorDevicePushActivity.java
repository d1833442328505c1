/*
 * Lists door devices under collapsible cloud and local headers and lets the user switch alarm push
 * on or off for each device. loadDeviceList rebuilds the shared devices list from the two expand
 * flags, and the adapter draws that list, treating ids -1 and -2 as header rows and storing each
 * id as the icon's tag and the text's hint. A local door device is toggled on a worker thread: log
 * in, send a typed push subscription through FcmPushSender, release the login, then save the
 * subscribe flag. A cloud device goes through a callback chain: fetch the Firebase token if
 * missing, register it with SendPushIdTask, set the channel ability, then write the result to the
 * DAOs and reload the list through the handler.
 */
package com.mm.android.direct.door.eventmassage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.push.FcmPushSender;
import com.mm.android.direct.cloud.CloudPushState;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoorDevicePushActivity extends BaseActivity implements View.OnClickListener,
        SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener, SendPushIdTask.SendPushIdListener {

    /**
     * Whether cloud devices are listed under the cloud header; it starts false, so cloud rows stay
     * hidden until the header is tapped.
     */
    private boolean cloudExpanded;

    /**
     * Forced to true by loadDeviceList when no cloud account is needed, because no local header is
     * then shown for the user to tap.
     */
    private boolean localExpanded;

    /**
     * Flat list of header and device rows, cleared and refilled in place by loadDeviceList; the
     * adapter reads it directly through its overridden getCount and getView, not through
     * ArrayAdapter's own storage.
     */
    private List<Device> devices;

    /**
     * Set in initViews; loadDeviceList runs before it exists in onCreate but never touches it.
     */
    private ArrayAdapter adapter;

    /**
     * Created while the activity is constructed, on the main thread, so runnables posted to it run
     * on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Cloud device currently being toggled; syncChannelAbility and the ability callback read it
     * later, so a second cloud toggle before the callback arrives replaces it.
     */
    private DeviceEntity selectedDevice;

    /**
     * Firebase token, which can still be null right after creation; togglePush and fetchPushId
     * check it again before use.
     */
    private String pushId = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.door_device_push);
        pushId = FirebaseInstanceId.getInstance().getToken();
        // The list is filled before initViews attaches the adapter, so the first draw already has
        // rows.
        loadDeviceList();
        initViews();
    }

    private void loadDeviceList() {
        if (devices == null) {
            devices = new ArrayList<Device>();
        } else {
            devices.clear();
        }

        // The cloud header row is added only when the cloud account is needed; its id -1 marks it
        // as a header for the adapter and click handlers.
        if (OEMMoudle.instance().isNeedCloudAccount()) {
            // 云设备分组标题
            Device cloudHeader = new Device();
            cloudHeader.setId(-1);
            devices.add(cloudHeader);
        }

        // Cloud devices are listed only when an account key is present and the cloud group is
        // expanded.
        if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccountKey())) {
            // 云设备
            if (cloudExpanded) {
                List<DeviceEntity> cloudDevices = DeviceDao.getInstance(this,
                        ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getDoorDeviceList();
                for (DeviceEntity cd : cloudDevices) {
                    // Only platform 2 devices are kept; syncChannelAbility checks the same
                    // platform value before sending a request.
                    if (cd.getDevPlatform() == 2) {
                        devices.add(cd.toDevice());
                    }
                }
            }
        }

        if (OEMMoudle.instance().isNeedCloudAccount()) {
            // 本地设备分组标题
            Device localHeader = new Device();
            localHeader.setId(-2);
            devices.add(localHeader);
        } else {
            // Without a local header there is no row to tap to expand, so local devices are always
            // shown.
            localExpanded = true;
        }

        if (localExpanded) {
            // 本地设备(肯定是只有门口机)
            List<Device> oldDeviceList = DeviceDbManager.getInstance().getDevicesByType(1);
            for (Device device : oldDeviceList) {
                devices.add(device);
            }
        }
    }

    /**
     * Draws rows from the activity's devices list and also listens for taps on each row's switch
     * icon.
     */
    private class DeviceListAdapter2 extends ArrayAdapter<Object> implements View.OnClickListener {

        private LayoutInflater inflater;

        private int layoutId;

        public DeviceListAdapter2(Context context, int resourceId) {
            super(context, resourceId);
            inflater = LayoutInflater.from(context);
            layoutId = resourceId;
        }

        @Override
        public int getCount() {
            // devices is null only before loadDeviceList first runs.
            return devices == null ? 0 : devices.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their looked-up child views in a ViewHolder tag, so findViewById
            // runs only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutId, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.device_push_icon);
                holder.desc = (TextView) convertView.findViewById(R.id.device_push_desc);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Device device = devices.get(position);
            // 云设备, 本地设备, 普通设备
            int type = device.getId();
            switch (type) {
            case -1:
                // 云设备
                holder.desc.setHint(String.valueOf(type));
                holder.desc.setText(R.string.cloud_device);
                holder.desc.setTextSize(14);
                holder.desc.setTextColor(getResources().getColor(R.color.color_common_level2_text));
                break;
            case -2:
                // 本地设备
                holder.desc.setHint(String.valueOf(type));
                holder.desc.setText(R.string.local_device);
                holder.desc.setTextSize(14);
                holder.desc.setTextColor(getResources().getColor(R.color.color_common_level2_text));
                break;
            // For a device row the switch is selected when a DoorDevice has subscribe equal to 1,
            // or, for other devices, when isAlarm is true.
            default:
                // 普通设备
                holder.desc.setText(device.getDeviceName());
                holder.desc.setHint(String.valueOf(type));
                holder.desc.setTextSize(18);
                holder.desc.setTextColor(0xffffffff);
                holder.icon.setImageResource(R.drawable.common_body_switch);
                if (device instanceof DoorDevice) {
                    if (((DoorDevice) device).getSubscribe() == 1)
                        holder.icon.setSelected(true);
                    else
                        holder.icon.setSelected(false);
                } else {
                    if (device.isAlarm()) {
                        holder.icon.setSelected(true);
                    } else {
                        holder.icon.setSelected(false);
                    }
                }
                break;
            }

            // The icon's tag is the row id; onClick reads it back to decide between expanding a
            // group and toggling push.
            holder.icon.setOnClickListener(this);
            holder.icon.setTag(type);
            return convertView;
        }

        class ViewHolder {
            TextView desc;

            ImageView icon;

            View line;
        }

        @Override
        public void onClick(View v) {
            int type = (Integer) v.getTag();
            // A negative id is a header: flip that group's expand flag, rebuild the list and
            // redraw; onItemClick does the same so both the row and its icon work.
            if (type < 0) { // 云设备 或 本地设备
                if (type == -1)
                    cloudExpanded = !cloudExpanded;
                else if (type == -2) {
                    localExpanded = !localExpanded;
                }
                loadDeviceList();
                adapter.notifyDataSetChanged();
            } else {
                // The requested state is the opposite of the icon's current selection; the icon
                // itself changes only after the request succeeds.
                togglePush(!v.isSelected(), (Integer) v.getTag(), v);
            }
        }
    }

    /**
     * Ids above 1000000 take the cloud route, with the database id recovered by subtracting
     * 1000000 (1000007 becomes 7); other ids are local door devices. The cloud route ignores
     * isChecked and derives the new state from the stored alarm subscription.
     */
    private void togglePush(boolean isChecked, final int id, final View view) {
        if (id > 1000000) {
            selectedDevice = DeviceDao
                    .getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getDeviceById(id - 1000000);

            if (selectedDevice != null) {
                // The progress dialog shown here is closed by whichever callback ends the chain.
                showProgressDialog(getString(R.string.common_msg_wait), false);
                if (pushId == null || pushId.equals("")) {
                    fetchPushId();
                } else {
                    // When the token is already registered, registration is skipped and the
                    // channel ability is set straight away.
                    if (CloudPushState.isPushIdSent()) {
                        syncChannelAbility();
                    } else {
                        sendPushId();
                    }
                }
            }
        } else {
            // Local devices are read by id from the local database and cast to DoorDevice.
            final DoorDevice doorDevice = (DoorDevice) DeviceDbManager.getInstance().getDeviceById3(
                    id);
            if (isChecked) {
                showProgressDialog(R.string.common_msg_wait, false);
                // Login and the push request do network work, so they run off the UI thread.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean result = subscribePush(doorDevice);
                        dismissProgressDialog();
                        if (result) {
                            // On success the subscribe flag is saved before the icon is updated on
                            // the UI thread; on failure subscribePush has already shown a message
                            // and the icon stays as it was.
                            doorDevice.setSubscribe(1);
                            DeviceDbManager.getInstance().updateDevice(doorDevice);
                            DoorDevicePushActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) view.findViewById(R.id.device_push_icon))
                                            .setSelected(true);
                                    onItemMoved(R.string.push_push_success, 20000);
                                }
                            });
                        }
                    }
                });
                thread.start();
            } else {
                showProgressDialog(R.string.common_msg_wait, false);
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean result = unsubscribePush(doorDevice);
                        dismissProgressDialog();
                        if (result) {
                            doorDevice.setSubscribe(0);
                            DeviceDbManager.getInstance().updateDevice(doorDevice);
                            DoorDevicePushActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((ImageView) view.findViewById(R.id.device_push_icon))
                                            .setSelected(false);
                                    onItemMoved(R.string.push_cancel_push, 20000);
                                }
                            });
                        }
                    }
                });
                thread.start();
            }
        }
    }

    /**
     * Logs in to the device, fetches the FCM token, sends the subscription and releases the login.
     * A handle of 0 means the login failed, and the method then returns at once without releasing;
     * every later exit releases the login keyed by the device id string.
     */
    private boolean subscribePush(Device device) {
        LoginHandle loginHandle = LoginModule.getInstance().login(device);
        if (loginHandle.handle == 0) {
            showErrorToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, this), 0);
            return false;
        }
        String registerID = FcmPushSender.getInstance().getToken(this);
        if (null == registerID) {
            LogHelper.d("push", "获取RegisterID失败", null);
            onItemMoved(R.string.push_subscribe_failed, 0);
            LoginManager.instance().release(String.valueOf(device.getId()));
            return false;
        }
        boolean pushResults;
        // An empty or null room number subscribes to everything; otherwise the subscription is
        // built for that room.
        if (((DoorDevice) device).getmRoomNo() == null
                || "".equals(((DoorDevice) device).getmRoomNo())) {
            pushResults = FcmPushSender.getInstance().sendTypedPush(
                    loginHandle.handle, registerID,
                    getPackageName(), 500654080L,
                    FcmPushSender.getInstance().buildAllSubscription(),
                    device.getUid(), device.getDeviceName(),
                    1);
        } else {
            pushResults = FcmPushSender.getInstance().sendTypedPush(
                    loginHandle.handle, registerID, getPackageName(),
                    500654080L,
                    FcmPushSender.getInstance().buildProfileSubscription(
                            ((DoorDevice) device).getmRoomNo()),
                    device.getUid(), device.getDeviceName(),
                    1);
        }
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!pushResults) {
            onItemMoved(R.string.push_push_failed, 0);
            return false;
        }
        return true;
    }

    /**
     * Same login, token and release steps as subscribePush, but sends an empty subscription map
     * with a different constant to cancel push.
     */
    private boolean unsubscribePush(Device device) {
        LoginHandle loginHandle = LoginModule.getInstance().login(device);
        if (loginHandle.handle == 0) {
            showErrorToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, this), 0);
            return false;
        }
        String registerID = FcmPushSender.getInstance().getToken(this);
        if (null == registerID) {
            LogHelper.d("push", "获取RegisterID失败", null);
            onItemMoved(R.string.push_subscribe_failed, 0);
            LoginManager.instance().release(String.valueOf(device.getId()));
            return false;
        }
        boolean cancelResult = FcmPushSender.getInstance().sendTypedPush(
                loginHandle.handle, registerID,
                getPackageName(), 1000L,
                new HashMap<String, ArrayList<Integer>>(),
                device.getUid(), device.getDeviceName(),
                1);
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!cancelResult) {
            onItemMoved(R.string.push_cancel_push_failed, 0);
            return false;
        }
        return true;
    }

    /**
     * Sets up the back button and title, then attaches the adapter to the pull-to-refresh list.
     */
    private void initViews() {
        // title
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setVisibility(View.VISIBLE);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.alarmbox_alarm_check);
        adapter = new DeviceListAdapter2(this, R.layout.door_device_push_item);
        // show device list
        PullToRefreshListView deviceList = (PullToRefreshListView) findViewById(R.id.device_listview);
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                TextView textView = ((TextView) view.findViewById(R.id.device_push_desc));
                // The hint set in getView gives back the row id; only header rows react here,
                // since device rows are toggled through their icon.
                int type = Integer.parseInt(textView.getHint().toString());
                if (type < 0) { // 云设备 或 本地设备
                    if (type == -1)
                        cloudExpanded = !cloudExpanded;
                    else if (type == -2) {
                        localExpanded = !localExpanded;
                    }
                    loadDeviceList();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Asks the server to set motionDetect on channel 0 to the inverse of the stored subscription:
     * "1" sends false, any other value sends true. The answer arrives in
     * setChannelAbilityStatusResult.
     */
    private void syncChannelAbility() {
        if (selectedDevice != null && selectedDevice.getDevPlatform() == 2) {

            HashMap<Integer, HashMap<String, Boolean>> channelListAbilityTagStatusMap = new HashMap<Integer, HashMap<String, Boolean>>();
            HashMap<String, Boolean> tagStatusMap = new HashMap<String, Boolean>();
            tagStatusMap.put("motionDetect", !selectedDevice.getAlarmSunscription().equals("1"));
            channelListAbilityTagStatusMap.put(0, tagStatusMap);

            DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, selectedDevice.getSN(), channelListAbilityTagStatusMap);
        }
    }

    /**
     * A result of 20000 counts as success; anything else shows a failure message and leaves the
     * stored state unchanged.
     */
    @Override
    public void setChannelAbilityStatusResult(int result, String sn,
            final HashMap<Integer, HashMap<String, Boolean>> channelListAbilityStauts) {
        dismissProgressDialog();
        if (result == 20000) {
            onItemMoved(R.string.push_push_success, 20000);
            // Database writes run on a background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The device counts as subscribed if any tag on any channel came back true.
                    // For example {0: {motionDetect: true}} stores ["motionDetect"] for channel 0
                    // and sets the device to "1"; all false stores an empty list and "0".
                    boolean alarmSunscription = false;
                    for (Map.Entry<Integer, HashMap<String, Boolean>> entry : channelListAbilityStauts
                            .entrySet()) {
                        HashMap<String, Boolean> tagStatus = entry.getValue();
                        List channelList = new ArrayList();
                        for (Map.Entry<String, Boolean> entry2 : tagStatus.entrySet()) {
                            if (entry2.getValue()) {
                                channelList.add(entry2.getKey());
                                alarmSunscription = true;
                            }
                        }

                        ChannelDao.getInstance(DoorDevicePushActivity.this, ProviderLocator.getAccountCustomProvider().getUsername(3))
                                .updateChannelAlarm(selectedDevice.getSN(),
                                        entry.getKey(),
                                        channelList);
                    }
                    selectedDevice.setAlarmSunscription(alarmSunscription ? "1" : "0");
                    DeviceDao
                            .getInstance(DoorDevicePushActivity.this, ProviderLocator.getAccountCustomProvider().getUsername(3))
                            .updateDevice(selectedDevice);
                    // The list is rebuilt and redrawn on the main thread through the handler so
                    // the switch shows the saved state.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadDeviceList();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        } else {
            onItemMoved(R.string.push_push_failed, 0);
        }
    }

    /**
     * Registers pushId with the sender id, client id and time zone; the outcome comes back in
     * onSendPushIdResult.
     */
    private void sendPushId() {
        new SendPushIdTask(OEMMoudle.instance().getSenderID(), pushId, ProviderLocator.getAppProvider().getClientId(), TimeUtils.getTimeZone(), this).execute("");
    }

    /**
     * Retries the token fetch on a background thread; if it is still empty, it reports failure and
     * closes the dialog, otherwise it goes on to register the token.
     */
    private void fetchPushId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (pushId == null || pushId.equals("")) {
                    pushId = FirebaseInstanceId.getInstance().getToken();

                    if (pushId == null || pushId.equals("")) {
                        onItemMoved(R.string.push_subscribe_failed, 0);
                        dismissProgressDialog();
                        return;
                    }
                    sendPushId();
                }
            }
        }).start();
    }

    @Override
    public void onSendPushIdResult(int result) {
        // A result of 1 is success: the sent flag is stored so later toggles skip registration,
        // and the chain moves on to the ability request.
        if (result == 1) {
            CloudPushState.setPushIdSent(true);
            syncChannelAbility();
        } else {
            dismissProgressDialog();
            onItemMoved(R.string.push_push_failed, 0);
        }
    }

}
