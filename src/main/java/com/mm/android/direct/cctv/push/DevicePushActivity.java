/*
 * Lists the user's local and cloud devices with their alarm-push state, and lets the user turn
 * push on or off for each one. loadDeviceList fills the shared devices list, and DevicePushAdapter
 * renders it as header rows, tappable camera rows and switch rows. Camera rows log in to the
 * device on a worker thread, then open a config screen. Door and alarm-box switches log in, send
 * an FCM subscribe or cancel request, update the local database and reload the list on the UI
 * thread. Cloud devices instead go through a callback chain: push token, then SendPushIdTask, then
 * the channel-ability task.
 */
package com.mm.android.direct.cctv.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.company.NetSDK.INetSDK;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.cloud.CloudPushState;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.widget.ChooseAlertDialog;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.lorvirio.db.PushDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The annotation silences the lint warning for the new Integer(0) calls in the click handler.
 */
@SuppressLint("UseValueOf")
public class DevicePushActivity extends BaseActivity implements SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener,SendPushIdTask.SendPushIdListener{

    /**
     * Starts at zero and is not changed by any code in this class.
     */
    private int retryCount = 0;

    /**
     * Created on the thread that builds the activity, so worker threads use it to post list
     * reloads and progress-dialog dismissal back to the UI thread.
     */
    private Handler mainHandler = new Handler();

    private ImageView rightImage = null;
    /**
     * The one list behind the adapter; loadDeviceList clears and refills it in place, so the
     * adapter and findDeviceItem always see the same object.
     */
    private List<PushSettings> devices;
    private DevicePushAdapter deviceAdapter;

    /**
     * Set only by the camera-row click path and closed by dismissPushProgress; the switch paths
     * use the base class's showProgressDialog/dismissProgressDialog instead.
     */
    private ProgressDialog progressDialog;

    private ChooseAlertDialog repushDialog;

    /**
     * Passed as the "uid" extra to both config screens; no code in this class assigns it.
     */
    private String userUid;

    /**
     * Only one of these two flags is true after onCreate: launch type 0 shows local devices, any
     * other type shows cloud devices.
     */
    private boolean showCloudDevices = true;
    private boolean showLocalDevices = true;

    private int launchType;

    /**
     * Closes any dialog still showing before building a new one, so two prompts never stack.
     * Confirm records agreement in AppPreferences, so onCreate stops scheduling this prompt.
     * Cancel closes the whole activity.
     */
    private void showRepushDialog() {
        if (repushDialog != null && repushDialog.isShowing()) {
            repushDialog.dismiss();
            repushDialog = null;
        }
        repushDialog = new ChooseAlertDialog.Builder(this).setCancelable(false).setMessage(R.string.alarm_repush_content_other)
                .setConfirmOption(R.string.common_confirm, new ChooseAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ChooseAlertDialog dialog, int id) {
                        dialog.dismiss();
                        AppPreferences.setPushAgreed(getBaseContext());
                    }
                }).setCancelOption(R.string.common_cancel, new ChooseAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(ChooseAlertDialog dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).setCheckMessage(R.string.alarm_repush_content_other).setCheckLayoutVisible(true).setChecked(true)
                .setCheckOption(R.string.alarm_repush_tag, new ChooseAlertDialog.OnCheckChangeListener() {
                    @Override
                    public void onCheckChanged(ChooseAlertDialog dialog, boolean checked) {

                    }
                }).create();
    }

    /**
     * Opens the cloud or local config screen for one device. Ids at or above 1000000 are cloud
     * entities whose database id is offset by 1000000; for example, 1000042 loads cloud entity 42.
     * The needPwd argument is forwarded as the "alarmInCount" extra, and loginHandle is not read
     * here.
     */
    private void openPushConfig(long loginHandle, int needPwd, int deviceId) {
        if (deviceId >= 1000000) {

            DeviceEntity entity = DeviceDao.getInstance(DevicePushActivity.this, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId
                    - 1000000);

            Intent intent = new Intent();
            // A cloud device is never treated as a direct VTO, so the flag is fixed to false on
            // this path.
            intent.putExtra("isDirectVTO", false);
            intent.putExtra("name", entity.getDeviceName());
            // Adds the offset back so the config screen gets the same combined id the list uses.
            intent.putExtra("deviceId", entity.getId() + 1000000);
            intent.putExtra("uid", userUid);
            intent.putExtra("alarmInCount", needPwd);
            intent.setClass(this, PushCloudConfigActivity.class);
            // Request code 0; the result comes back through onActivityResult, which reloads the
            // list.
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        } else {
            Device device = DeviceDbManager.getInstance().getDeviceById(deviceId);

            Intent intent = new Intent();
            // 查询门铃
            intent.putExtra("isDirectVTO", isSingleChannelVto(device.getId()));
            intent.putExtra("name", device.getDeviceName());
            intent.putExtra("deviceId", device.getId());
            intent.putExtra("uid", userUid);
            intent.putExtra("alarmInCount", needPwd);
            intent.setClass(this, PushConfigActivity.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * Wires the title bar, the device list and its click handler; called from onCreate after
     * loadDeviceList has already filled devices.
     */
    private void initViews(View contentView) {
        ImageView titleImage = (ImageView) contentView.findViewById(R.id.title_left_image);
        titleImage.setVisibility(View.VISIBLE);
        titleImage.setBackgroundResource(R.drawable.title_btn_back);
        titleImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        rightImage = (ImageView) contentView.findViewById(R.id.title_right_image);
        // The right title button is hidden on this screen.
        rightImage.setVisibility(View.INVISIBLE);
        TextView titleText = (TextView) contentView.findViewById(R.id.title_center);
        titleText.setText(R.string.alarmbox_alarm_check);
        contentView.findViewById(R.id.title_rightex_image2).setVisibility(View.GONE);

        deviceAdapter = new DevicePushAdapter(this, R.layout.device_push_item);
        PullToRefreshListView deviceList = (PullToRefreshListView) contentView.findViewById(R.id.device_listview);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView descText = (TextView) view.findViewById(R.id.device_push_desc);
                // getView stores each row's combined device id, or -1/-2 for headers, as the hint
                // of the description text. This handler reads the id back from that hint instead
                // of looking it up by position.
                final int deviceId = Integer.parseInt(descText.getHint().toString());
                // Header rows carry -1 or -2 and are not clickable.
                if (deviceId < 0) {
                    return;
                }

                if (deviceId >= 1000000) {
                    DeviceEntity entity = DeviceDao.getInstance(DevicePushActivity.this, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId
                            - 1000000);
                    // Cloud devices on platform 2 with count 0 open the config screen at once,
                    // with no login. Passing 0 for the handle and for alarmInCount means the
                    // config screen gets alarmInCount 0.
                    if (entity.getDevPlatform() == 2) {
                        // The list position is one higher than the index into devices, so position
                        // 1 reads devices[0]. Only rows whose count (the device type) is 0 react
                        // to a tap.
                        if (devices.get(position - 1).getCount() == 0) {

                            openPushConfig(0, 0, deviceId);
                            return;
                        }
                    } else {
                        if (devices.get(position - 1).getCount() == 0) {
                            progressDialog = ProgressDialog.show(DevicePushActivity.this,
                                    getString(R.string.common_msg_wait), getString(R.string.common_msg_connecting));
                            progressDialog.setCancelable(false);
                            // Same login-query-open sequence as the local branch below, for cloud
                            // devices on other platforms.
                            new Thread() {
                                @Override
                                public void run() {

                                    // Login and the SDK query block, so they run on a worker
                                    // thread. The progress dialog cannot be cancelled until
                                    // dismissPushProgress is posted back.
                                    long handle = loginDevice(deviceId, false);
                                    // loginDevice returns 0 on failure, after it has posted an
                                    // error toast and dismissed the progress dialog itself, so
                                    // only a real handle goes on to the query.
                                    if (handle != 0) {
                                        Integer needPwd = new Integer(0);
                                        // Asks the device for its IO control state with a 5000 ms
                                        // timeout. If the call fails, needPwd is reset to 0 before
                                        // it is forwarded as alarmInCount.
                                        boolean result = INetSDK.QueryIOControlState(handle, 1, null, needPwd, 5000);
                                        if (!result) {
                                        	needPwd = 0;
                                        }

                                        openPushConfig(handle, needPwd, deviceId);
                                    }
                                    // Releases the login by device id on both outcomes, so a
                                    // failed login does not leave an entry held.
                                    LoginManager.instance().release(String.valueOf(deviceId));
                                    // The dialog was shown on the UI thread, so it is dismissed
                                    // there too, after the worker's work is done.
                                    mainHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            dismissPushProgress();
                                        }
                                    });
                                }
                            }.start();
                        }
                    }
                } else {
                    // Local devices: the same login, IO query and config screen sequence, keyed by
                    // the plain database id.
                    if (devices.get(position - 1).getCount() == 0) {
                        progressDialog = ProgressDialog.show(DevicePushActivity.this, getString(R.string.common_msg_wait),
                                getString(R.string.common_msg_connecting));
                        progressDialog.setCancelable(false);
                        new Thread() {
                            @Override
                            public void run() {

                                long handle = loginDevice(deviceId, false);
                                if (handle != 0) {
                                    Integer needPwd = new Integer(0);
                                    boolean result = INetSDK.QueryIOControlState(handle, 1, null, needPwd, 5000);
                                    if (!result) {
                                        needPwd = 0;
                                    }

                                    openPushConfig(handle, needPwd, deviceId);
                                }
                                LoginManager.instance().release(String.valueOf(deviceId));
                                mainHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        dismissPushProgress();
                                    }
                                });
                            }
                        }.start();
                    }
                }
            }
        });
        // The search bar and swipe-to-refresh from the shared device_manager layout are turned off
        // on this screen.
        findViewById(R.id.alarm_device_search_layout).setVisibility(View.GONE);

        ((SwipeRefreshLayout) findViewById(R.id.devicemanager_refresh_layout)).setEnabled(false);
    }

    /**
     * The tag on a door switch is the row's combined device id, not its list position, so
     * toggleDoorPush gets an id.
     */
    class DoorSwitchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The selected state shows the current subscription, so its negation is the state
            // being requested.
            toggleDoorPush(!v.isSelected(), (Integer) v.getTag(), v);
        }
    }

    /**
     * The tag on an alarm-box switch is the row's list position, which toggleAlarmBox uses to
     * index devices.
     */
    class AlarmBoxSwitchListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            toggleAlarmBox(!v.isSelected(), (Integer) v.getTag(), v);
        }
    }

    /**
     * Logs in to the alarm box and sends a subscribe or cancel request, all on a worker thread. On
     * success it reloads the list on the UI thread so the switch shows the new alarm flag written
     * by pushAlarmBox or cancelAlarmBoxPush.
     */
    private void toggleAlarmBox(final boolean isOpen, final int position, final View v) {
        showProgressDialog(R.string.common_msg_connecting, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the shared list from the worker thread; position comes from the tag set in
                // getView.
                AlarmBoxDevice alarmInfo = (AlarmBoxDevice) devices.get(position).getDevice();

                LoginHandle handle = LoginModule.getInstance().login(alarmInfo);

                // A zero handle means the login failed. The error code is turned into a message,
                // and the progress dialog is closed before returning.
                if (handle.handle == 0) {
                    showErrorToast(ErrorMessages.getErrorMessage(handle.errorCode, getBaseContext()), 0);
                    dismissProgressDialog();
                    return;
                }

                boolean result = false;
                if (isOpen) {
                    result = pushAlarmBox(alarmInfo, handle.handle);
                } else {
                    result = cancelAlarmBoxPush(alarmInfo, handle.handle);
                }
                // The dialog closes whatever the result; a failure leaves the list unchanged, and
                // the failure message has already been shown by the push helpers.
                dismissProgressDialog();
                if (result) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loadDeviceList();
                            deviceAdapter.notifyDataSetChanged();

                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The position argument is a combined device id. Above 1000000 it names a cloud entity, which
     * is toggled by the asynchronous token, push-id and ability chain. Otherwise it names a local
     * door device, which is toggled through a direct device login.
     */
    private void toggleDoorPush(final boolean isOpen, final int position, final View v) {
        if (position > 1000000) {
            // Stored in a field because the cloud chain finishes in the callbacks syncAlarmAbility
            // and setChannelAbilityStatusResult, which read it there.
            selectedDevice = DeviceDao.getInstance(getBaseContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(position - 1000000);

            if (selectedDevice != null) {
                showProgressDialog(getString(R.string.common_msg_wait), false);
                // Starts the chain at the earliest step that is still needed. With no token it
                // fetches one; with a token that is not yet registered it sends the push id; once
                // both are done it goes straight to the ability update.
                if (pushToken == null || pushToken.equals("")) {
                    fetchPushToken();
                } else {
                    if (!CloudPushState.isPushIdSent()) {
                        sendPushId();
                    } else {
                        syncAlarmAbility();
                    }
                }
            }
        } else {
            // Local ids under 1000000 are cast to DoorDevice, since only door switches route here.
            final DoorDevice door = (DoorDevice) DeviceDbManager.getInstance().getDeviceById(position);
            if (isOpen) {
                showProgressDialog(R.string.common_msg_wait, false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean result = subscribePush(door);
                        dismissProgressDialog();
                        if (result) {
                            // The subscription flag is written to the database only after the
                            // device accepted the request, and getView reads this flag to draw the
                            // switch.
                            door.setSubscribe(1);
                            DeviceDbManager.getInstance().updateDevice(door);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    loadDeviceList();
                                    deviceAdapter.notifyDataSetChanged();
                                    onItemMoved(R.string.push_push_success, 20000);
                                }
                            });
                        }

                    }
                }).start();

            } else {
                showProgressDialog(R.string.common_msg_wait, false);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean result = cancelPush(door);
                        dismissProgressDialog();
                        if (result) {
                            // Cancelling clears the flag the same way, so the reloaded row shows
                            // the switch off.
                            door.setSubscribe(0);
                            DeviceDbManager.getInstance().updateDevice(door);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    loadDeviceList();
                                    deviceAdapter.notifyDataSetChanged();
                                    onItemMoved(R.string.push_cancel_push, 20000);
                                }
                            });
                        }

                    }
                }).start();
            }
        }

    }

    /**
     * Registers this app's FCM token with the alarm box for the events in AlarmBoxHelper's map.
     * The device's alarm flag is stored as true or false to match the result. Returns true only
     * when the device accepted the request.
     */
    public boolean pushAlarmBox(AlarmBoxDevice device, long handle) {

        boolean isOK = false;

        String registerID = FcmPushSender.getInstance().getToken(getBaseContext());
        if (registerID == null) {
            onItemMoved(R.string.push_subscribe_failed, 0);
        } else {
            // The sender id is the package name with dots turned into underscores plus
            // "_alarmbox"; for example, a.b.c becomes a_b_c_alarmbox.
            String senderID = getPackageName().replace(".", "_");
            senderID += "_alarmbox";

            HashMap<String, ArrayList<Integer>> disarmList = new HashMap<String, ArrayList<Integer>>();
            // The empty map made on the line above is replaced by the helper's event map before it
            // is sent.
            disarmList = AlarmBoxHelper.getAlarmEventMap();

            boolean pushResult = FcmPushSender.getInstance().sendTypedPush(handle, registerID, senderID, 500654080, disarmList, device.getUid(), device.getDeviceName(), 2);
            // The login taken in toggleAlarmBox is released here, once the request has been sent.
            LoginManager.instance().release(String.valueOf(device.getId()));
            if (pushResult) {
                isOK = true;
                device.setAlarm(true);
                DeviceDbManager.getInstance().updateDevice(device);
                onItemMoved(R.string.push_push_success, 20000);
            } else {
                device.setAlarm(false);
                DeviceDbManager.getInstance().updateDevice(device);
                onItemMoved(R.string.push_push_failed, 0);
            }
        }

        return isOK;
    }

    /**
     * Sends the cancel form of the same request: code 1000, an empty event map and the same sender
     * id and type 2 as pushAlarmBox. A failed cancel leaves the stored alarm flag as it was.
     */
    public boolean cancelAlarmBoxPush(AlarmBoxDevice device, long handle) {
        boolean isOK = false;
        // The variable holds the FCM token, as in pushAlarmBox; a null token is reported as a
        // subscribe failure.
        String option = FcmPushSender.getInstance().getToken(getBaseContext());
        if (option == null) {
            onItemMoved(R.string.push_subscribe_failed, 0);
        } else {
            String senderID = getPackageName().replace(".", "_");
            senderID += "_alarmbox";

            HashMap<String, ArrayList<Integer>> disarmList = new HashMap<String, ArrayList<Integer>>();
            boolean result = FcmPushSender.getInstance().sendTypedPush(handle, option, senderID, 1000, disarmList, device.getUid(), device.getDeviceName(), 2);
            LoginManager.instance().release(String.valueOf(device.getId()));
            if (!result) {

                onItemMoved(R.string.push_cancel_push_failed, 0);
            } else {
                isOK = true;
                device.setAlarm(false);
                DeviceDbManager.getInstance().updateDevice(device);
                onItemMoved(R.string.push_cancel_push, 20000);
            }
        }

        return isOK;
    }

    /**
     * Set by toggleDoorPush for cloud devices and read by the ability callbacks; it stays null
     * until a cloud switch has been tapped.
     */
    private DeviceEntity selectedDevice;

    /**
     * Runs on a worker thread. It logs in to the door device, reads the FCM token and sends a type
     * 1 subscribe request. Returns false on a failed login, a missing token or a rejected request,
     * after showing the matching message.
     */
    private boolean subscribePush(Device door) {
        boolean flag = true;
        LoginHandle handle = LoginModule.getInstance().login(door);
        if (handle.handle == 0) {
            showErrorToast(ErrorMessages.getErrorMessage(handle.errorCode, this), 0);
            flag = false;
        } else {
            String registerID = FcmPushSender.getInstance().getToken(this);
            if (registerID == null) {
                LogHelper.d("push", "获取RegisterID失败", null);
                LoginManager.instance().release(String.valueOf(door.getId()));
                onItemMoved(R.string.push_subscribe_failed, 0);
                flag = false;
            } else {
                boolean pushResult = false;
                // With no room number, the request asks for all events; with a room number, only
                // that room's profile is subscribed.
                if (((DoorDevice) door).getmRoomNo() == null || "".equals(((DoorDevice) door).getmRoomNo())) {
                    pushResult = FcmPushSender.getInstance().sendTypedPush(handle.handle, registerID, getPackageName(), 500654080,
                            FcmPushSender.getInstance().buildAllSubscription(), door.getUid(), door.getDeviceName(), 1);
                } else {
                    pushResult = FcmPushSender.getInstance().sendTypedPush(handle.handle, registerID, getPackageName(), 500654080,
                            FcmPushSender.getInstance().buildProfileSubscription(((DoorDevice) door).getmRoomNo()), door.getUid(), door.getDeviceName(), 1);
                }
                // Released on both the accept and reject paths, once the device has answered.
                LoginManager.instance().release(String.valueOf(door.getId()));
                if (!pushResult) {
                    onItemMoved(R.string.push_push_failed, 0);
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Mirror of subscribePush for turning off. It sends code 1000 with an empty event map and type
     * 1, and returns false on any failure after reporting it.
     */
    private boolean cancelPush(Device door) {
        boolean flag = true;
        LoginHandle handle = LoginModule.getInstance().login(door);
        if (handle.handle == 0) {
            showErrorToast(ErrorMessages.getErrorMessage(handle.errorCode, this), 0);
            flag = false;
        } else {
            String option = FcmPushSender.getInstance().getToken(this);
            if (option == null) {
                LogHelper.d("push", "获取RegisterID失败", null);
                LoginManager.instance().release(String.valueOf(door.getId()));
                onItemMoved(R.string.push_subscribe_failed, 0);
                flag = false;
            } else {
                boolean pushResult = FcmPushSender.getInstance().sendTypedPush(handle.handle, option, getPackageName(), 1000, new HashMap<String, ArrayList<Integer>>(), door.getUid(), door.getDeviceName(), 1);

                LoginManager.instance().release(String.valueOf(door.getId()));
                if (!pushResult) {
                    onItemMoved(R.string.push_cancel_push_failed, 0);
                    flag = false;
                }
            }
        }
        return flag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 130, 129 and RESULT_OK count as a finished config screen. Any other result code leaves
        // the list as it is.
        System.gc();
        if (resultCode == 130 || resultCode == 129 || resultCode == Activity.RESULT_OK) {
            // The list is rebuilt only when the result carries a deviceId extra; otherwise the
            // adapter just redraws the current data.
            int ret = data.getIntExtra("deviceId", -1);
            if (ret != -1) {
                loadDeviceList();
            }
            deviceAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Rebuilds devices in display order. In cloud mode: a "cloud device" header (type -1), then
     * own cloud devices. In local mode: a "local device" header (type -2), then local devices.
     * Each row's type holds its combined id, and its count holds the device type that getView
     * switches on.
     */
    private void loadDeviceList() {
        if (devices == null) {
            devices = new ArrayList<PushSettings>();
        } else {
            devices.clear();
        }

        // Collects the ids of subscribed devices while the list is being built.
        List<Integer> pushIds = new ArrayList<Integer>();

        // The cloud header appears only when the OEM needs a cloud account and the screen was
        // opened in cloud mode.
        if (OEMMoudle.instance().isNeedCloudAccount() && launchType != 0) {
            PushSettings object = new PushSettings();
            object.setType(-1);
            devices.add(object);
        }

        // Cloud rows need a stored account password and cloud mode.
        if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getPassword())
                && showCloudDevices) {
            DeviceDao dbManager = DeviceDao.getInstance(DevicePushActivity.this, ProviderLocator.getAccountCustomProvider().getUsername(3));
            List<DeviceEntity> list = dbManager.getALLPreviewDeviceList();
            for (DeviceEntity device : list) {
                // Only own, unshared platform-2 entities are listed.
                if (device.getDevPlatform() == 2 && device.getIsShared() != 1) {
                    PushSettings object = new PushSettings();
                    // The alarm subscription string "1" marks a subscribed cloud device and sets
                    // the row online; any other value shows it as closed.
                    if ("1".equals(device.getAlarmSunscription())) {
                        pushIds.add(device.getId() + 1000000);
                        object.setOnline(true);
                    } else {
                        object.setOnline(false);
                    }
                    // Cloud ids get the 1000000 offset so they cannot collide with local ids in
                    // the same list.
                    object.setType(device.getId() + 1000000);
                    object.setName(device.getDeviceName());
                    object.setCount(device.toDevice().getType());
                    object.setEnabled(false);
                    object.setDevice(device.toDevice());
                    devices.add(object);
                }
            }
        }

        if (OEMMoudle.instance().isNeedCloudAccount()) {
            if (launchType == 0) {
                PushSettings object = new PushSettings();
                object.setType(-2);
                devices.add(object);
            }
        } else {
            // Without a cloud account requirement, local devices are always listed, whatever the
            // launch type set.
            showLocalDevices = true;
        }

        if (showLocalDevices) {
            List<Device> listLocal = new ArrayList<Device>();
            // The comparison of two equal literals is always true, so devices of type 0 are not
            // added here.
            if (!"EasyViewerLite".equals("EasyViewerLite")) {
                listLocal.addAll(DeviceDbManager.getInstance().getDevicesByType(0));
            }
            listLocal.addAll(DeviceDbManager.getInstance().getDevicesByType(1));
            listLocal.addAll(DeviceDbManager.getInstance().getDevicesByType(2));
            listLocal.addAll(DeviceDbManager.getInstance().getDevicesByType(3));

            for (Device device : listLocal) {
                PushSettings object = new PushSettings();
                // A local device counts as subscribed when the push table has an entry for its id.
                if (PushDao.getInstance().existsByDeviceId(device.getId())) {
                    pushIds.add(device.getId());
                    object.setOnline(true);
                } else {
                    object.setOnline(false);
                }
                object.setType(device.getId());
                object.setName(device.getDeviceName());
                object.setCount(device.getType());
                object.setEnabled(false);
                object.setDevice(device);
                devices.add(object);
            }
        }
    }

    /**
     * View holder kept in each row's tag, so a recycled row does not repeat the findViewById
     * lookups.
     */
    class ItemHolder {
        ImageView logoImage;
        TextView descText;
        TextView promptText;
        TextView stateText;
        ImageView iconImage;
        ImageView switchImage;
        View mainView;
        View lineView;
    }

    /**
     * Draws one row per entry in devices. It overrides getCount and ignores ArrayAdapter's own
     * storage, so notifyDataSetChanged after loadDeviceList is enough to refresh the list.
     */
    private class DevicePushAdapter extends ArrayAdapter<Object> {

        private LayoutInflater inflater;
        private int layoutId;

        public DevicePushAdapter(Context context, int resource) {
            super(context, resource);
            this.inflater = LayoutInflater.from(context);
            this.layoutId = resource;
        }

        @Override
        public int getCount() {
            // Returns 0 before the first loadDeviceList, so the list can be bound safely.
            return devices == null ? 0 : devices.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder = null;

            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(layoutId, null);

                holder.logoImage = (ImageView) convertView.findViewById(R.id.device_push_logo);
                holder.descText = (TextView) convertView.findViewById(R.id.device_push_desc);
                holder.descText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                holder.promptText = (TextView) convertView.findViewById(R.id.device_push_prompt);
                holder.stateText = (TextView) convertView.findViewById(R.id.device_push_state);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.device_push_icon);
                holder.switchImage = (ImageView) convertView.findViewById(R.id.device_push_switch);
                holder.lineView = convertView.findViewById(R.id.line);
                holder.mainView = convertView.findViewById(R.id.main);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            // Recycled rows keep the visibility set for their previous item, so the switch, prompt
            // and state views are reset before each branch sets its own.
            holder.switchImage.setVisibility(View.GONE);

            holder.promptText.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);

            PushSettings object = devices.get(position);
            int type = object.getType();

            if (type == -1) {
                holder.stateText.setVisibility(View.INVISIBLE);

                holder.logoImage.setVisibility(View.GONE);
                // Header rows store their negative type as the hint, and the click handler uses it
                // to ignore them.
                holder.descText.setHint(String.valueOf(type));
                holder.descText.setText(R.string.cloud_device);
                holder.descText.setTextSize(14);
                holder.iconImage.setVisibility(View.GONE);
                holder.descText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
                holder.mainView.setBackgroundResource(R.color.color_common_all_page_bg);
                holder.lineView.setVisibility(View.GONE);
            } else if (type == -2) {
                holder.stateText.setVisibility(View.INVISIBLE);

                holder.logoImage.setVisibility(View.GONE);
                holder.descText.setHint(String.valueOf(type));
                holder.descText.setText(R.string.local_device);
                holder.descText.setTextSize(14);
                holder.iconImage.setVisibility(View.GONE);
                holder.descText.setTextColor(getResources().getColor(R.color.color_common_level2_text));
                holder.mainView.setBackgroundResource(R.color.color_common_all_page_bg);
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.GONE);
                holder.logoImage.setVisibility(View.VISIBLE);
                String desc = object.getName();
                // The hint carries the combined device id that the item click handler parses.
                holder.descText.setHint(String.valueOf(type));
                holder.descText.setTextSize(18);
                holder.descText.setTextColor(getResources().getColor(R.color.color_common_main_text));
                holder.descText.setText(desc);

                // A count of 0 is a tappable camera row with an arrow. It shows "closed" when
                // unsubscribed; when subscribed, it shows the stored error address only if the row
                // is enabled.
                if (object.getCount() == 0) {
                    // logo
                    holder.mainView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                    holder.logoImage.setImageResource(R.drawable.common_list_livepreview_n);

                    holder.iconImage.setImageResource(R.drawable.devicemanager_arrow_select);
                    holder.iconImage.setVisibility(View.VISIBLE);

                    if (!object.isOnline()) {
                        holder.stateText.setText(R.string.push_closed);
                    } else {
                        holder.stateText.setVisibility(View.INVISIBLE);
                        if (object.isEnabled()) {
                            holder.promptText.setText(object.getAddress());
                        } else {
                            holder.promptText.setVisibility(View.GONE);
                        }
                    }
                } else if (object.getCount() == 1) {
                    holder.mainView.setBackgroundResource(R.color.color_common_all_page_bg);
                    holder.logoImage.setImageResource(R.drawable.common_list_vto_n);

                    holder.iconImage.setVisibility(View.GONE);
                    holder.stateText.setVisibility(View.INVISIBLE);
                    holder.switchImage.setVisibility(View.VISIBLE);
                    holder.switchImage.setTag(object.getType());
                    holder.switchImage.setOnClickListener(new DoorSwitchListener());

                    Device device = object.getDevice();
                    // Door devices show their subscribe flag (1 means on). Other devices of this
                    // type fall back to their alarm flag.
                    if (device instanceof DoorDevice) {
                        if (((DoorDevice) device).getSubscribe() == 1) {
                            holder.switchImage.setSelected(true);
                        } else {
                            holder.switchImage.setSelected(false);
                        }
                    } else {
                        if (device.isAlarm()) {
                            holder.switchImage.setSelected(true);
                        } else {
                            holder.switchImage.setSelected(false);
                        }
                    }
                } else if (object.getCount() == 2) {

                    holder.mainView.setBackgroundResource(R.color.color_common_all_page_bg);
                    holder.logoImage.setImageResource(R.drawable.common_list_alrambox_n);

                    holder.iconImage.setVisibility(View.GONE);
                    holder.stateText.setVisibility(View.INVISIBLE);
                    holder.switchImage.setVisibility(View.VISIBLE);
                    holder.switchImage.setOnClickListener(new AlarmBoxSwitchListener());
                    holder.switchImage.setTag(position);

                    Device device = object.getDevice();
                    if (device instanceof AlarmBoxDevice) {
                        if (((AlarmBoxDevice) device).isAlarm()) {
                            holder.switchImage.setSelected(true);
                        } else {
                            holder.switchImage.setSelected(false);
                        }
                    }
                } else if (object.getCount() == 3) {

                    holder.mainView.setBackgroundResource(R.color.color_common_all_page_bg);
                    holder.logoImage.setImageResource(R.drawable.common_list_alrambox_n);

                    holder.iconImage.setVisibility(View.GONE);
                    holder.stateText.setVisibility(View.INVISIBLE);
                    holder.switchImage.setVisibility(View.VISIBLE);
                    holder.switchImage.setOnClickListener(new AlarmBoxSwitchListener());
                    holder.switchImage.setTag(position);
                    Device device = object.getDevice();
                    if (device instanceof AlarmBoxDevice) {
                        if (((AlarmBoxDevice) device).isAlarm()) {
                            holder.switchImage.setSelected(true);
                        } else {
                            holder.switchImage.setSelected(false);
                        }
                    }
                }
            }
            return convertView;
        }

    }

    /**
     * Linear search for the first row whose type equals the given combined id; returns null when
     * no row matches.
     */
    private PushSettings findDeviceItem(int sn) {
        for (int index = 0; index < devices.size(); index++) {
            if (devices.get(index).getType() == sn) {
                return devices.get(index);
            }
        }
        return null;
    }

    /**
     * Logs in to the device named by a combined id and returns the handle, or 0 on failure. On
     * failure it posts to the UI thread. With notshowToast true, it writes the SDK's last error
     * into the matching row's address. Otherwise it shows a toast and closes the camera-row
     * progress dialog.
     */
    private long loginDevice(final int deviceId, final boolean notshowToast) {
        long handle = 0;
        if (deviceId >= 1000000) {
            DeviceEntity entity = DeviceDao.getInstance(DevicePushActivity.this, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId
                    - 1000000);
            // Cloud entities log in with the account password passed separately, unlike local
            // devices, which use the stored device record.
            final LoginHandle loginHandle = LoginModule.getInstance().loginWithEncryptedPassword(entity, ProviderLocator.getAccountProvider().getPassword());
            handle = loginHandle.handle;
            if (handle == 0) {
                LogHelper.i("info", "login devcie failed:" + deviceId, null);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (notshowToast) {
                            PushSettings object = findDeviceItem(deviceId);
                            if (object != null) {
                                object.setAddress(ErrorMessages.getErrorMessage(INetSDK.GetLastError(), DevicePushActivity.this));
                            }
                        } else {
                            showErrorToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, DevicePushActivity.this), 0);
                            dismissPushProgress();
                        }
                    }
                });
            }
        } else {
            Device device = DeviceDbManager.getInstance().getDeviceById(deviceId);
            final LoginHandle loginHandle = LoginModule.getInstance().login(device);
            handle = loginHandle.handle;
            if (handle == 0) {
                LogHelper.d("DevicePushFragment", "login devcie failed:" + deviceId, null);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (notshowToast) {
                            PushSettings object = findDeviceItem(deviceId);
                            if (object != null) {
                                object.setAddress(ErrorMessages.getErrorMessage(INetSDK.GetLastError(), DevicePushActivity.this));
                            }
                        } else {
                            showErrorToast(ErrorMessages.getErrorMessage(loginHandle.errorCode, DevicePushActivity.this), 0);
                            dismissPushProgress();
                        }
                    }
                });

            }
        }
        return handle;
    }

    /**
     * The cached FCM token, read in onCreate. It may still be null or empty then, in which case
     * fetchPushToken tries again.
     */
    private String pushToken = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The app environment is set up before super.onCreate, ahead of the base class's own
        // setup.
        CommonUtils3.initAppEnvironment(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_manager);
        pushToken = FirebaseInstanceId.getInstance().getToken();

        // The "type" extra chooses the mode: 0, which is also the default, lists local devices;
        // any other value lists cloud devices.
        launchType = getIntent().getIntExtra("type", 0);
        if (launchType == 0) {
            showCloudDevices = false;
            showLocalDevices = true;
        } else {
            showCloudDevices = true;
            showLocalDevices = false;
        }

        // The list must be filled before initViews binds the adapter to it.
        loadDeviceList();

        View view = CommonUtils3.getContentView(this);

        initViews(view);

        if (!AppPreferences.isPushAgreed(getBaseContext())) {

            // The agreement prompt is scheduled only when local devices exist, and delayed 200 ms
            // after creation.
            if (DeviceDbManager.getInstance().getDeviceCount() != 0) {
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showRepushDialog();

                    }
                }, 200);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes the camera-row dialog so it is not left attached to a destroyed activity.
        dismissPushProgress();
        super.onDestroy();
    }

    /**
     * Clears the field after dismissing, so later calls do nothing until a new dialog is shown.
     */
    private void dismissPushProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns true only for a device with a VTO and a channel count of exactly 1.
     */
    private boolean isSingleChannelVto(int deviceID) {
        Device device = DeviceDbManager.getInstance().getDeviceById(deviceID);
        if (device.isHasVTO()) {
            return device.getChannelCount() == 1;
        }
        return false;
    }

    /**
     * Registers the cached token with the cloud service, together with the OEM sender id, client
     * id and time zone. The task reports back through onSendPushIdResult.
     */
    private void sendPushId() {
        SendPushIdTask sendPushIdTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(), pushToken, ProviderLocator.getAppProvider().getClientId(), TimeUtils.getTimeZone(), this);
        sendPushIdTask.execute(new String[] {""});
    }

    @Override
    public void onSendPushIdResult(int ret) {
        LogHelper.i("info", "onSendPushIdResult=" + ret, null);
        // 1 is the only success code. The sent state is stored so later cloud toggles skip this
        // step and go straight to syncAlarmAbility.
        if (ret == 1) {
            CloudPushState.setPushIdSent(true);
            syncAlarmAbility();
        } else {
            dismissProgressDialog();
            onItemMoved(R.string.push_push_failed, 0);
        }
    }

    /**
     * Asks the cloud to flip motion detection on channel 0 for selectedDevice; the loop runs once,
     * for key 0. A subscription of "1" requests false, which turns push off, and any other value
     * requests true. The result arrives in setChannelAbilityStatusResult.
     */
    private void syncAlarmAbility() {
        if (selectedDevice != null && selectedDevice.getDevPlatform() == 2) {
            HashMap<Integer, HashMap<String, Boolean>> abilitys = new HashMap<Integer, HashMap<String, Boolean>>();
            for (int i = 0; i < 1; i++) {
                HashMap<String, Boolean> ability = new HashMap<String, Boolean>();
                ability.put("motionDetect", !selectedDevice.getAlarmSunscription().equals("1"));
                abilitys.put(i, ability);
            }
            DeviceAbilityTaskServer.instance().setChannelListAblityStatus(this, selectedDevice.getSN(), abilitys);
        }
    }

    @Override
    public void setChannelAbilityStatusResult(int ret, String data, final HashMap<Integer, HashMap<String, Boolean>> abilitys) {
        LogHelper.i("info", "setChannelAbilityStatusResult=" + ret, null);
        dismissProgressDialog();
        if (ret == 20000) {

            new Thread(new Runnable() {
                public void run() {
                    boolean enabled = false;
                    // For each channel, the names of the abilities set to true are stored. For
                    // example, a request of {0: {motionDetect: true}} stores ["motionDetect"] for
                    // channel 0 and makes enabled true.
                    for (Map.Entry<Integer, HashMap<String, Boolean>> ability : abilitys.entrySet()) {
                        List channelIds = new ArrayList();
                        HashMap<String, Boolean> abilityValue = ability.getValue();
                        for (Map.Entry<String, Boolean> entry : abilityValue.entrySet()) {
                            // 移动侦测
                            if (entry.getValue()) {
                                channelIds.add(entry.getKey());
                                enabled = true;
                            }
                        }
                        ChannelDao.getInstance(getBaseContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).updateChannelAlarm(selectedDevice.getSN(), ability.getKey(), channelIds);
                    }
                    // The subscription becomes "1" if any requested ability was true, and "0"
                    // otherwise, which matches the flip requested in syncAlarmAbility.
                    selectedDevice.setAlarmSunscription(enabled ? "1" : "0");
                    final boolean finalEnabled = enabled;
                    DevicePushActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalEnabled) {
                                onItemMoved(R.string.push_push_success, 20000);
                            } else {
                                onItemMoved(R.string.push_cancel_push, 20000);
                            }
                        }
                    });

                    // The device is saved before the reload is posted, so the rebuilt list reads
                    // the new subscription value.
                    DeviceDao.getInstance(getBaseContext(), ProviderLocator.getAccountCustomProvider().getUsername(3)).updateDevice(selectedDevice);
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            loadDeviceList();
                            deviceAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        } else {
            onItemMoved(R.string.push_push_failed, 0);
        }
    }

    /**
     * Retries the token read on a worker thread. An empty result reports a subscribe failure and
     * closes the dialog; a token continues the chain with sendPushId. If another path has already
     * set the token, nothing runs.
     */
    private void fetchPushToken() {
        new Thread(new Runnable() {
            public void run() {
                if (pushToken == null || pushToken.equals("")) {
                    pushToken = FirebaseInstanceId.getInstance().getToken();
                    if (pushToken == null || pushToken.equals("")) {
                        onItemMoved(R.string.push_subscribe_failed, 0);
                        dismissProgressDialog();
                    } else {
                        sendPushId();
                    }
                }
            }
        }).start();
    }

}
