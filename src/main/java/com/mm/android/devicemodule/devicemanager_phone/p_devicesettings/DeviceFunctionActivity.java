/*
 * Shows one device's function menu and sends each tapped row to a child screen, a presenter
 * request, a live preview or a deletion. DeviceDetailPresenter, created in initData, reads the
 * device from the launching intent and fetches device, cloud and extra info. Its results come back
 * through the view callbacks at the end, which update labels or open follow-up screens.
 * refreshDeviceView picks visible rows, first by whether the id is at least 1000000, the branch
 * that reads the cloud entity, then by type numbers. Every completed deletion path posts
 * deviceDeleted and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.VTOMotionActivity;

import com.mm.android.direct.cctv.devicemanager.view.DeviceAboutDoorBellActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.params.DeviceVersion;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSettingsContract.DeviceSettingsContractPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSettingsContract.DeviceSettingsContractView;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDetailPresenter;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxConfigPeriodActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.PrimaryEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.StringUtils3;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;
import com.mm.buss.cctv.channeltitle.CctvShareConfigManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.mobilepush.MobilePushManager;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmChannel;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.MessageDao;
import com.lorvirio.db.PushDao;
import com.mm.params.ServerConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * ARouter resolves this screen by the exact path string, space included, so a caller must use the
 * same text. The same spaced form appears in openWiredCommonActivity's target. T only lets
 * subclasses type the presenter; initData still creates a DeviceDetailPresenter and casts it to T.
 */
@Route(path = "/DeviceModule/activity/ DeviceFunctionActivity")
public class DeviceFunctionActivity<T extends DeviceSettingsContractPresenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, UnShareConfigTask.OnShareConfigResultListener, DeviceSettingsContractView {

    /**
     * Rows and labels bound in initListeners. Most are clickable rows that refreshDeviceView
     * shows, hides or greys out for the current device; the TextViews are value labels written by
     * refreshDeviceView, the view callbacks and onActivityResult.
     */
    private View volumeView;
    private View aboutVtoView;
    private View aboutRingView;
    private View cloudUpgradeView;
    private View cloudTimeZoneView;
    private View cloudPirView;
    private View remoteConfigView;
    private View gatewayInfoView;
    private View xvrProtectView;
    /**
     * Selected state stands for the protect switch being on. onClick sends the opposite of the
     * current state to the presenter, and showError flips it only after a zero result, so the
     * image changes only once the device accepts the change.
     */
    private ImageView xvrProtectSwitch;
    private View cloudAlarmOutView;
    private View sdManagerView;
    private View otherParametersView;
    private View alarmBoxTimeSetView;
    private View alarmBoxSoundSetView;
    private View alarmAreaSettingView;
    private View pgmSettingView;
    private View channelInfoView;
    private View shareView;
    private View editView;
    private View startPreviewView;
    private View streamConfigView;
    private TextView editValueText;
    private TextView titleText;
    private TextView startPreviewText;
    private TextView shareValueText;
    private TextView upgradeValueText;

    /**
     * Rows used by cloud cameras. refreshDeviceView makes them visible for cloud device types 8
     * and 9, and greys them out for shared devices.
     */
    private View areaSettingView;
    private View searchlightSettingView;
    private View bellSettingView;
    private View whitelightSettingView;

    /**
     * Capabilities reported through showAlarmSwitch and forwarded as extras when the gateway row
     * opens GatewayActivity. They stay false unless that callback reports at least one of them as
     * true.
     */
    private boolean usbCap;
    private boolean cameraCap;

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_device_function_new);
    }

    @Override
    protected void initData() {
        // The unchecked cast works because every use of presenter goes through methods of the
        // contract type. Passing this registers the screen as the contract view, so the presenter
        // reports back through the show... callbacks below.
        presenter = (T) new DeviceDetailPresenter(this);
    }

    /**
     * The order matters. handleIntent must load the device before refreshDeviceView reads
     * presenter.getDevice(), and refreshDeviceView writes to views bound in initListeners, so
     * those must already be bound. The three requests then run against the loaded device, and
     * their answers arrive later through the view callbacks.
     */
    @Override
    protected void initEvents() {
        presenter.handleIntent(getIntent());
        refreshDeviceView();
        presenter.requestDeviceInfo();
        presenter.requestCloudInfo();
        presenter.requestExtraInfo();
    }

    @Override
    protected void initListeners() {
        // Binds every row and label the other methods use and makes this activity the single click
        // handler, so onClick must have a branch for each row given this listener. The xvr protect
        // row itself gets no listener; only its switch image does.
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);

        editView = findViewById(R.id.device_function_edit);
        editView.setOnClickListener(this);
        editValueText = (TextView) findViewById(R.id.device_function_edit_value);

        volumeView = findViewById(R.id.device_function_volume);
        volumeView.setOnClickListener(this);
        aboutVtoView = findViewById(R.id.device_function_about_vto);
        aboutVtoView.setOnClickListener(this);
        shareView = findViewById(R.id.device_function_share);
        shareView.setOnClickListener(this);

        cloudUpgradeView = findViewById(R.id.device_function_cloud_upgrade);
        cloudUpgradeView.setOnClickListener(this);

        aboutRingView = findViewById(R.id.device_function_about_ring);
        aboutRingView.setOnClickListener(this);

        cloudTimeZoneView = findViewById(R.id.device_function_cloud_time_zone);
        cloudTimeZoneView.setOnClickListener(this);

        cloudPirView = findViewById(R.id.device_function_cloud_pir);
        cloudPirView.setOnClickListener(this);

        remoteConfigView = findViewById(R.id.device_function_cloud_remote_config);
        remoteConfigView.setOnClickListener(this);

        gatewayInfoView = findViewById(R.id.device_function_cloud_gateway_info);
        gatewayInfoView.setOnClickListener(this);

        xvrProtectView = findViewById(R.id.device_function_xvr_protect);
        xvrProtectSwitch = (ImageView) findViewById(R.id.xvr_protect_switch);
        xvrProtectSwitch.setOnClickListener(this);

        cloudAlarmOutView = findViewById(R.id.device_function_cloud_alarm_out);
        cloudAlarmOutView.setOnClickListener(this);

        sdManagerView = findViewById(R.id.device_function_cloud_sd_manager);
        sdManagerView.setOnClickListener(this);

        alarmBoxTimeSetView = findViewById(R.id.device_function_alarmbox_time_set);
        alarmBoxTimeSetView.setOnClickListener(this);

        alarmBoxSoundSetView = findViewById(R.id.device_function_alarmbox_sound_set);
        alarmBoxSoundSetView.setOnClickListener(this);

        alarmAreaSettingView = findViewById(R.id.device_function_alarm_area_setting);
        alarmAreaSettingView.setOnClickListener(this);

        pgmSettingView = findViewById(R.id.device_function_pgm_setting);
        pgmSettingView.setOnClickListener(this);

        channelInfoView = findViewById(R.id.device_function_channel_info);
        channelInfoView.setOnClickListener(this);

        streamConfigView = findViewById(R.id.device_function_stream_config);
        streamConfigView.setOnClickListener(this);

        startPreviewText = (TextView) findViewById(R.id.device_function_start_text);
        startPreviewView = findViewById(R.id.device_function_start_preview);
        startPreviewView.setOnClickListener(this);

        // The delete row is not kept in a field because nothing changes its visibility; onClick
        // handles it by id alone.
        findViewById(R.id.device_function_delete).setOnClickListener(this);

        shareValueText = (TextView) findViewById(R.id.device_function_share_value);

        upgradeValueText = (TextView) findViewById(R.id.device_function_cloud_upgrade_value);

        otherParametersView = findViewById(R.id.device_function_other_parameters);
        otherParametersView.setOnClickListener(this);

        areaSettingView = findViewById(R.id.device_function_area_setting);
        areaSettingView.setOnClickListener(this);
        searchlightSettingView = findViewById(R.id.device_function_searchlight_setting);
        searchlightSettingView.setOnClickListener(this);
        bellSettingView = findViewById(R.id.device_function_bell_setting);
        bellSettingView.setOnClickListener(this);
        whitelightSettingView = findViewById(R.id.device_function_whitelight_setting);
        whitelightSettingView.setOnClickListener(this);
    }

    /**
     * Deletes a device this screen treats as a cloud device, one whose id is at least 1000000. It
     * asks for confirmation, unbinds the device by serial number on the server, and only after a
     * success code clears the local records and closes the screen. Cancelling does nothing.
     */
    protected void confirmCloudDelete(Device device) {
        new CommonAlertDialog.Builder(DeviceFunctionActivity.this).setMessage(R.string.device_delete_push_cancel)
                .setCancelable(false)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_title_del, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        showProgress(R.string.common_msg_wait, false);

                        // UnBindDeviceTask reports its server result through the listener; 20000
                        // is the only code handled as success, and any other code keeps the screen
                        // open with an error toast.
                        new UnBindDeviceTask(device.getCloudDevice().getSN(), new UnBindDeviceTask.OnUnBindDeviceResultListener() {
                            @Override
                            public void onUnBindDeviceResult(int resultCode) {

                                if (resultCode != 20000) {
                                    hideProgress();
                                    showToastRes(R.string.cloud_delete_device_error, 0);
                                } else {

                                    // Local cloud records are removed only when a portal address
                                    // is stored. With an empty address the screen still closes and
                                    // deviceDeleted is still posted, but the DAO rows and the
                                    // provider entry stay.
                                    String oldPortalAddress = ProviderLocator.getUserProvider().getPortalAddress();

                                    if (!TextUtils.isEmpty(oldPortalAddress)) {
                                        String loginName = ProviderLocator.getLoginProvider().getUsername(3);
                                        // Both DAOs are scoped by the account name from
                                        // getUsername(3). The device row is deleted by the cloud
                                        // entity id and the channel rows by serial number, so both
                                        // keys come from the same cloud entity.
                                        DeviceDao.getInstance(DeviceFunctionActivity.this, loginName).deleteById(device.getCloudDevice().getId());
                                        ChannelDao.getInstance(DeviceFunctionActivity.this, loginName).deleteBySn(device.getCloudDevice().getSN());
                                        ProviderLocator.getDeviceProvider().deleteDevice(device.getId(), 0);
                                        // The push record is deleted before the background work
                                        // starts, so a second check for this device would find
                                        // none.
                                        if(PushDao.getInstance().existsByDeviceId(device.getId())) {
                                            PushDao.getInstance().deleteByDeviceId(device.getId());
                                            // Runs off the UI thread because it logs into the
                                            // device. It calls addPushNotification on the login
                                            // handle with a ServerConfig that carries only the
                                            // current push token, then drops the device from
                                            // LoginModule. The thread is not joined, so the screen
                                            // may already be closed when it finishes.
                                            new Thread(){
                                                @Override
                                                public void run() {
                                                    String token = ProviderLocator.getHelper().getPushToken();
                                                    LoginHandle h = LoginModule.getInstance().login(device);
                                                    ServerConfig status = new ServerConfig();
                                                    status.token = token;
                                                    MobilePushManager.getInstance().addPushNotification(h.handle, status);
                                                    LoginModule.getInstance().deleteDeviceById(device.getId());
                                                }
                                            }.start();
                                        }
                                    }
                                    hideProgress();
                                    postDeviceDeleted();
                                    finish();
                                }
                            }
                        }).execute("");
                    }
                }).show();
    }

    /**
     * Deletes a local device after confirmation. A device flagged with getFromCloudLocal() == 1
     * also needs its synced copy removed when the OEM module asks for synchronisation and a portal
     * address is stored. Otherwise it goes straight to deleteDevice.
     */
    protected void confirmDelete(final Device device) {
        new CommonAlertDialog.Builder(DeviceFunctionActivity.this).setMessage(R.string.device_delete_push_cancel).setCancelable(false)
                .setConfirmButton(R.string.common_title_del, new CommonAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                        String oldPortalAddress = ProviderLocator.getUserProvider().getPortalAddress();

                        if (device.getFromCloudLocal() == 1 && (OEMMoudle.instance().isNeedSynchronize()) && !TextUtils.isEmpty(oldPortalAddress)) {
                            // The progress dialog stays up until the worker reports back. The
                            // synced copy is looked up by the key from buildZoneKey, so that key
                            // must match the one used when the device was synced.
                            showProgress(R.string.common_msg_wait, false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        final boolean success = ProviderLocator.getSyncProvider().deleteSyncedDevice(buildZoneKey(device), 15000);
                                        LogHelper.d("blue", " delete result = " + success, null);
                                        // The result is handled on the UI thread. Only success
                                        // leads to the local deletion; a false result or a
                                        // BusinessException leaves the device in place and shows
                                        // the same failure toast, so the local and synced copies
                                        // are never split by a failed remote call.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (success) {
                                                    // deleteDevice starts its own worker thread, so
                                                    // hiding progress right after it does not wait for
                                                    // the local cleanup to finish.
                                                    deleteDevice(device);
                                                } else {
                                                    showToastRes(R.string.play_module_delete_failed, 0);
                                                }
                                                hideProgress();
                                            }
                                        });
                                    } catch (BusinessException e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToastRes(R.string.play_module_delete_failed, 0);
                                                hideProgress();
                                            }
                                        });
                                    }
                                }
                            }).start();
                        } else {
                            deleteDevice(device);
                        }
                    }
                }).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                }).show();
    }

    /**
     * Removes a local device and everything tied to it, on a worker thread, then posts
     * deviceDeleted and closes the screen. The two branches differ in order. With a push record,
     * the device must still be logged in so push can be re-registered, so the login-module entry
     * is removed last, after the pre-login name entry. Without one, both are removed first.
     */
    protected void deleteDevice(final Device device) {
        if (PushDao.getInstance().existsByDeviceId(device.getId())) {
            new Thread() {
                @Override
                public void run() {
                    DeviceDbManager.getInstance().deleteDevice(device.getId());
                    String token = ProviderLocator.getHelper().getPushToken();
                    LoginHandle h = LoginModule.getInstance().login(device);
                    // Type 2 devices are re-registered for push through updateAlarmBoxPush, with a
                    // channel name built from the package name. For example, a package a.b.c gives
                    // a_b_c_alarmbox. Every other type goes through addPushNotification with a
                    // ServerConfig that holds only the token.
                    if(device.getType() == 2) {
                        ProviderLocator
                                .getHelper()
                                .updateAlarmBoxPush(h.handle, token, getPackageName().replace(".", "_") + "_alarmbox", 1
                                        * 1000L, 3, device.getUid(), device.getDeviceName(), "");
                    } else {
                        ServerConfig status = new ServerConfig();
                        status.token = token;
                        MobilePushManager.getInstance().addPushNotification(h.handle, status);
                    }
                    ChannelManager.getInstance().deleteDeviceChannels(device.getId());
                    PushDao.getInstance().deleteByDeviceId(device.getId());
                    // Per-type cleanup. Types 0 and 1 are removed through the device provider;
                    // type 2 loses its alarm parts and messages, both keyed by getIp(); type 3 has
                    // its zone preferences reset. Any other type gets only the shared cleanup
                    // around this chain.
                    if (device.getType() == 0) {
                        ProviderLocator.getDeviceProvider().deleteDevice(device.getId(), device.getType());
                    } else if (device.getType() == 1) {
                        ProviderLocator.getDeviceProvider().deleteDevice(device.getId(), device.getType());
                    } else if(device.getType() == 2) {
                        AlarmPartDao.getInstance().deletePartsByBox(device.getIp());
                        MessageDao.getInstance().deleteMessagesBySn(device.getIp());
                    } else if(device.getType() == 3) {
                        clearZoneSettings(device);
                    }
                    INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
                    LoginModule.getInstance().deleteDeviceById(device.getId());
                    // finish and the event post must run on the UI thread, so they wait until
                    // every database and login removal above has returned.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postDeviceDeleted();
                            finish();
                        }
                    });
                }
            }.start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Unlike the push branch, nothing here needs the device logged in, so its
                    // login-module and pre-login entries are removed before any stored data.
                    LoginModule.getInstance().deleteDeviceById(device.getId());
                    // The pre-login entry is keyed by the device id converted to a string.
                    INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
                    DeviceDbManager.getInstance().deleteDevice(device.getId());
                    ChannelManager.getInstance().deleteDeviceChannels(device.getId());
                    PushDao.getInstance().deleteByDeviceId(device.getId());
                    if (device.getType() == 0) {
                        ProviderLocator.getDeviceProvider().deleteDevice(device.getId(), device.getType());
                    } else if (device.getType() == 1) {
                        ProviderLocator.getDeviceProvider().deleteDevice(device.getId(), device.getType());
                    } else if(device.getType() == 2) {
                        AlarmPartDao.getInstance().deletePartsByBox(device.getIp());
                        MessageDao.getInstance().deleteMessagesBySn(device.getIp());
                    } else if(device.getType() == 3) {
                        clearZoneSettings(device);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postDeviceDeleted();
                            finish();
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * deviceDeleted is broadcast through AppUtils, so other screens can update their device lists.
     * This screen also receives it in onMessageEvent, which calls finish.
     */
    private void postDeviceDeleted() {
        AppUtils.postEvent(ActionEvent.deviceDeleted);
    }

    /**
     * ChannelListActivity receives only the device id and is expected to load the channels itself.
     */
    private void openChannelList() {
        Intent intent = new Intent();
        intent.setClass(DeviceFunctionActivity.this, ChannelListActivity.class);
        intent.putExtra("deviceId", presenter.getDevice().getId());
        startActivity(intent);
    }

    /**
     * The presenter's device goes in a Bundle under seria_param and the screen mode under
     * integer_param. Callers pass 1 for the alarm area row and 2 for the PGM row.
     */
    private void openWiredCommonActivity(int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", presenter.getDevice());
        ARouter.getInstance().build("/DeviceModule/activity/ WiredCommonActivity")
                .withBundle("seria_param", bundle)
                .withInt("integer_param", type).navigation();
    }

    /**
     * Resets the zone bindings saved for a wired alarm device in a preference file named after its
     * getIp() value. Zones 1 to 8 each get an empty serial, channel id -1 and an empty name, so
     * getZoneChannels will skip them afterwards. The app context is used so the file matches no
     * matter which activity wrote it.
     */
    private void clearZoneSettings(Device device) {
        Context mContext = ProviderLocator.getAppProvider().getAppContext();
        SharedPreferences prefs = mContext.getSharedPreferences(
                "WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Activity
                .MODE_PRIVATE);
        if(prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            for(int i = 1; i < 9; i++) {
                editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + (i), "");
                editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + (i), -1);
                editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + (i), "");
                editor.commit();
            }
        }
    }

    /**
     * Returns the zones of a wired alarm device that are bound to a channel, keyed by preference
     * key and sorted by key text. For example, with ..._CHANNELID_1 = 3, ..._CHANNELID_2 = -1 and
     * ..._CHANNELID_3 = 3, the result holds _1 → 3 and _3 → 3. Every other key in the file is
     * ignored.
     */
    private Map<String, Integer> getZoneChannels(Device device) {

        Map<String, Integer> zoneMap = new TreeMap<String, Integer>();

        SharedPreferences prefs;
        Context mContext = this;
        prefs = mContext.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(),
                Activity.MODE_PRIVATE);
        if (prefs == null) {
            return null;
        } else {
            Map<String, ?> prefmap = prefs.getAll();
            if (prefmap != null) {
                for (Map.Entry<String, ?> entry : prefmap.entrySet()) {
                    if (entry.getKey().contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_")) {
                        // Only the channel-id keys are read, and they are written as ints by
                        // clearZoneSettings, so the cast relies on every such key being stored as
                        // an Integer.
                        int channelID = (Integer) entry.getValue();
                        if (channelID != -1) {
                            zoneMap.put(entry.getKey(), channelID);
                        }
                    }
                }
            }

            // Sorting is by plain string order of the full key, so zone numbers compare as text.
            // For zones 1 to 8 that matches numeric order.
            List<Map.Entry<String, Integer>> infoIds = new ArrayList<Map.Entry<String, Integer>>(zoneMap.entrySet());
            Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    return (o1.getKey()).compareTo(o2.getKey());
                }
            });

            zoneMap.clear();
            for (Map.Entry<String, Integer> infoId : infoIds) {
                zoneMap.put(infoId.getKey(), infoId.getValue());
            }

        }
        return zoneMap;
    }

    /**
     * Logs into a local device on a worker thread, then either explains the failure or opens the
     * player for the device type. A zero handle means the login failed, and errorCode and
     * leftLogTimes then pick the message shown.
     */
    protected void startPreview(final Device device) {
        showProgress(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginHandle handle = LoginModule.getInstance().login(device);
                if (handle.handle == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            // The first code group shows a remaining-attempts warning only when
                            // leftLogTimes is 1 to 5, and passes the count twice to the format
                            // string. Outside that range it shows the helper's text for the code.
                            // The second group shows the lock message, and any other code becomes
                            // a toast.
                            switch (handle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5) {
                                        String msg = String.format(
                                                DeviceFunctionActivity.this.getResources().getString(
                                                        R.string.device_add_login_error_count),
                                                handle.leftLogTimes, handle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceFunctionActivity.this)
                                                .setMessage(msg)
                                                .setCancelButton(R.string.device_add_kown_tag,
                                                        new CommonAlertDialog.OnButtonClickListener() {
                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                )
                                                .setCancelable(false)
                                                .show();
                                    } else {
                                        String msg = ProviderLocator.getHelper().getErrorMessage(DeviceFunctionActivity.this, handle.errorCode, "");
                                        new CommonAlertDialog.Builder(DeviceFunctionActivity.this)
                                                .setMessage(msg)
                                                .setCancelButton(R.string.device_add_kown_tag,
                                                        new CommonAlertDialog.OnButtonClickListener() {
                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                )
                                                .setCancelable(false)
                                                .show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DeviceFunctionActivity.this)
                                            .setMessage(R.string.device_add_lock_tag)
                                            .setCancelButton(R.string.common_cancel,
                                                    new CommonAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(CommonAlertDialog dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                            )
                                            .setCancelable(false)
                                            .show();
                                    break;
                                default:
                                    String msg = ProviderLocator.getHelper().getErrorMessage(DeviceFunctionActivity.this, handle.errorCode, "");
                                    showToast(msg, 0);
                                    break;
                            }
                        }
                    });
                } else {
                    // Type 2 opens the alarm box page only when the object really is an
                    // AlarmBoxDevice. A type 2 device of another class matches none of the later
                    // branches, so only the progress dialog is hidden.
                    if(device.getType() == 2 && device instanceof AlarmBoxDevice) {
                        ArrayList<AlarmPart> parts = AlarmBoxHelper.loadAlarmParts(DeviceFunctionActivity.this, handle, (AlarmBoxDevice) device);
                        if(parts != null && parts.size() > 0) {
                            // Freshly read parts are saved only when at least one came back, so a
                            // failed or empty read keeps the stored parts.
                            AlarmPartDao.getInstance().savePartsPreservingState(parts);
                        }
                        // The PrimaryEvent with an empty message is posted after the parts are
                        // saved, so a listener that reloads on it sees the new data.
                        EventBus.getDefault().<PrimaryEvent>post(new PrimaryEvent(""));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("alarmBoxInfo", device);
                        bundle.putBoolean("play_show_settings", false);
                        bundle.putBoolean("play_show_none", true);
                        ProviderLocator.getHelper().openPage(DeviceFunctionActivity.this, bundle, 4);
                    } else if (device.getType() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("gIds", device.getId());
                        openPlayPage(bundle, AppDefine.PlayType.door.ordinal());
                    } else if (device.getType() == 0) {
                        List<String> cctvNamelist = new ArrayList<>();
                        // Channel titles are refreshed from the device only when the query returns
                        // 0; otherwise the stored names are kept. The player then gets every
                        // normal channel id, and a single-window layout when there is at most one.
                        if (CctvShareConfigManager.getInstance().queryChannelTitles(handle, -1, cctvNamelist) == 0) {
                            ChannelManager.getInstance().updateChannelNames(device.getId(),
                                    cctvNamelist.toArray(new String[cctvNamelist.size()]));
                        }

                        ArrayList<Integer> selectedChannelIds = new ArrayList<>();
                        List<ChannelInfo> channels = ChannelManager.getInstance().getNormalChannels(device.getId());
                        for (ChannelInfo channel : channels) {
                            selectedChannelIds.add(channel.getId());
                        }

                        Bundle bundle = new Bundle();
                        if (selectedChannelIds.size() <= 1) {
                            bundle.putBoolean("play_with_single_window", true);
                        }
                        bundle.putIntegerArrayList("gIds", selectedChannelIds);
                        openPlayPage(bundle, AppDefine.PlayType.preview.ordinal());
                    } else if(device.getType() == 3) {
                        // 获取Device的channel 与 zone名称
                        ArrayList<Integer> zoneConfig = new ArrayList<Integer>();
                        // Builds the player list from the bound zones in key order, dropping
                        // repeated channel ids and stopping at 4 distinct ids. For example, zones
                        // bound to channels 3, 3, 5, 7, 9 and 11 give [3, 5, 7, 9]. With no bound
                        // zones, the list passed is empty.
                        Map<String, Integer> zones = getZoneChannels(device);
                        if (zones != null && zones.entrySet().size() != 0) {
                            for (Map.Entry<String, Integer> zoneItem : zones.entrySet()) {
                                if (!zoneConfig.contains(zoneItem.getValue())) {
                                    zoneConfig.add(zoneItem.getValue());
                                }
                                if (zoneConfig.size() >= 4) {
                                    break;
                                }
                            }
                        }
                        // 进入预览界面
                        Bundle bundle = new Bundle();
                        bundle.putIntegerArrayList("gIds", zoneConfig);
                        bundle.putSerializable("alarm_device", device);
                        // The device itself goes along with isPushWireAlarm, so the player can
                        // tell this preview apart from a plain channel preview.
                        bundle.putBoolean("isPushWireAlarm", true);
                        openPlayPage(bundle, AppDefine.PlayType.preview.ordinal());
                    }
                    hideProgress();
                }
            }
        }).start();
    }

    /**
     * Cloud devices are previewed by serial number, taken from getIp(), with no login step here. A
     * cloud device type of 5 opens the door player; anything else opens the normal preview, in a
     * single window when the channel count is at most one.
     */
    protected void startCloudPreview(Device device) {
        Bundle bundle = new Bundle();
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", device.getIp());
        if (device.getCloudDevice().getDeviceType() == 5) {
            openPlayPage(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            if (device.getChannelCount() <= 1) {
                bundle.putBoolean("play_with_single_window", true);
            }
            openPlayPage(bundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * Every player launch through this method has play_show_settings set to false and
     * play_show_none set to true, overwriting any values the caller put in the bundle.
     */
    public void openPlayPage(Bundle bundle, int playtype) {
        bundle.putBoolean("play_show_settings", false);
        bundle.putBoolean("play_show_none", true);
        ProviderLocator.getPlayProvider().startPlay(bundle, playtype);
    }

    /**
     * A shared cloud device is removed by cancelling the share for the account from
     * getUsername(3), without a confirmation dialog. The task reports back through
     * onShareConfigResult, which this activity implements.
     */
    protected void unshareCloudDevice(Device device) {
        showProgress(R.string.common_msg_wait, false);
        List<DeviceEntity> shareDevices = new ArrayList<>();
        shareDevices.add(device.getCloudDevice());
        new UnShareConfigTask(ProviderLocator.getLoginProvider().getUsername(3), shareDevices, this).execute(new Integer[0]);
    }

    /**
     * Only a 20000 result counts as success. The local cloud row is then deleted under the account
     * name, deviceDeleted is posted and the screen closes; any other result hides progress and
     * keeps the device.
     */
    @Override
    public void onShareConfigResult(int result) {
        hideProgress();
        if (result == 20000) {
            String loginName = ProviderLocator.getAccountProvider().getUsername(3);
            DeviceDao.getInstance(DeviceFunctionActivity.this, loginName).deleteById(presenter.getDevice().getCloudDevice().getId());
            postDeviceDeleted();
            finish();
        } else {
            showToastRes(R.string.play_module_delete_failed, 0);
        }

    }

    @Override
    public void onClick(View v) {
        // One shared Intent is created per click, and only the branches that use it fill it in.
        // Request codes sent from here are 200 for edit, 201 for share, 204 for remote config and
        // 208 for stream config or solar parameters; onActivityResult reloads the device for 200,
        // 204 and 208.
        int id = v.getId();
        Intent intent = new Intent();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.device_function_volume) {
            intent.putExtra("devSN", presenter.getDevice().getIp());
            intent.setClass(this, DeviceRingVolumeConfigActivity.class);
            startActivity(intent);

        } else if (id == R.id.device_function_about_vto) {
            intent.putExtra("devSN", presenter.getDevice().getIp());
            intent.setClass(this, DeviceAboutDoorBellActivity.class);
            startActivity(intent);

        } else if (id == R.id.device_function_edit) {
            if (presenter.getDevice() != null) {
                // Ids of 1000000 or more take the cloud edit screen, which gets the cloud entity.
                // Lower ids are sent by type: 0 to the device detail screen, 1 to the door detail
                // screen, and 2 or 3 to the alarm box detail screen, where type 3 also sets
                // deviceType 3 and flag true. Other types open nothing.
                if (presenter.getDevice().getId() >= 1000000) {
                    intent.putExtra("device", presenter.getDevice().getCloudDevice());
                    intent.setClass(this, CloudDeviceEditActivity.class);
                    startActivityForResult(intent, 200);
                } else {
                    if (presenter.getDevice().getType() == 0) {
                        intent.putExtra("type", "edit");
                        intent.putExtra("id", presenter.getDevice().getId());
                        intent.putExtra("name", presenter.getDevice().getDeviceName());
                        intent.setClass(this, DeviceDetailActivity.class);
                        startActivityForResult(intent, 200);
                    } else if (presenter.getDevice().getType() == 1) {
                        intent.putExtra("type", "edit");
                        intent.putExtra("id", presenter.getDevice().getId());
                        intent.putExtra("name", presenter.getDevice().getDeviceName());
                        intent.setClass(this, DoorDeviceDetailActivity.class);
                        startActivityForResult(intent, 200);
                    } else if (presenter.getDevice().getType() == 2
                            || presenter.getDevice().getType() == 3) {
                        intent.setClass(DeviceFunctionActivity.this, AlarmBoxDetailActivity.class);
                        intent.putExtra("name", presenter.getDevice().getDeviceName());
                        intent.putExtra("sn", presenter.getDevice().getIp());
                        intent.putExtra("id", presenter.getDevice().getId());
                        intent.putExtra("type", presenter.getDevice().getDeviceType());
                        intent.putExtra("action", 0);
                        if(presenter.getDevice().getType() == 3) {
                            intent.putExtra("deviceType", 3);
                            intent.putExtra("flag", true);
                        }
                        startActivityForResult(intent, 200);
                    }
                }
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }

        } else if (id == R.id.device_function_share) {
            if (presenter.getDevice() != null) {
                intent.setClass(DeviceFunctionActivity.this, DeviceShareListActivity.class);
                intent.putExtra("shareDevice", presenter.getDevice());
                startActivityForResult(intent, 201);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }

        } else if (id == R.id.device_function_about_ring) {
            intent.setClass(this, DeviceAboutRingActivity.class);
            intent.putExtra("deviceEntity", presenter.getDevice().getCloudDevice());
            startActivity(intent);
        } else if (id == R.id.device_function_cloud_upgrade) {
            // The presenter fills in and starts the upgrade intent, because it holds the version
            // data this screen does not see.
            Intent cloudIntent = new Intent(this, CloudUpgradeActivity.class);
            presenter.startUpgrade(cloudIntent, this);
        } else if (id == R.id.device_function_cloud_time_zone) {
            if (presenter.getDevice() != null) {
                intent.putExtra("deviceEntity", presenter.getDevice().getCloudDevice());
                intent.putExtra("type", 1);
                intent.setClass(this, CloudDeviceTimeZoneActivity.class);
                startActivity(intent);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else if (id == R.id.device_function_cloud_pir) {
            if (presenter.getDevice() != null) {
                // The cloud doorbell's PIR (motion) zones are set on the VTO motion screen, which
                // finds the device by its serial number.
                Intent pirIntent = new Intent(this, VTOMotionActivity.class);
                pirIntent.putExtra("sn", presenter.getDevice().getIp());
                startActivity(pirIntent);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else if (id == R.id.device_function_cloud_gateway_info) {
            Intent gatewayIntent = new Intent(this, GatewayActivity.class);
            gatewayIntent.putExtra("dev", presenter.getDevice());
            gatewayIntent.putExtra("usbCap", usbCap);
            gatewayIntent.putExtra("cameraCap", cameraCap);
            startActivity(gatewayIntent);
        } else if (id == R.id.xvr_protect_switch) {
            showProgress(R.string.common_msg_wait, false);
            // Progress stays up until the presenter answers through showError, which hides it. The
            // switch image is left unchanged until then.
            presenter.setProtectSwitch(!v.isSelected());
        } else if (id == R.id.device_function_stream_config) {
            Intent strIntent = new Intent(this, DeviceStreamConfigActivity.class);
            strIntent.putExtra("device", presenter.getDevice());
            startActivityForResult(strIntent, 208);

        } else if (id == R.id.device_function_cloud_remote_config) {
            if (presenter.getDevice() != null) {
                // The default device is refused here, before TeleConfigListActivity opens, with a
                // no-permission toast.
                if (DeviceDbManager.getInstance().isDefaultDevice(presenter.getDevice())) {
                    showToastRes(R.string.common_msg_no_permission, 0);
                } else {
                    intent.putExtra("id", presenter.getDevice().getId());
                    intent.setClass(this, TeleConfigListActivity.class);
                    startActivityForResult(intent, 204);
                }
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else if (id == R.id.device_function_cloud_alarm_out) {
            // Both rows only ask the presenter to load data. The screens open later from
            // showAlarmOutInfo or showAlarmControls and showTriggerModes for alarm output, and
            // from showHardDiskState for the disk.
            presenter.loadAlarmOut();
        } else if (id == R.id.device_function_cloud_sd_manager) {
            presenter.loadDiskState();
        } else if (id == R.id.device_function_other_parameters) {
            // Solar parameters open only for type 0 devices. For other types the tap does nothing,
            // even though refreshDeviceView also shows this row for other local types besides 1, 2
            // and 3.
            if (presenter.getDevice() != null && presenter.getDevice().getType() == 0) {
                intent.putExtra("getsolarsystem", presenter.getDevice());
                intent.setClass(this, SolarSystemActivity.class);
                startActivityForResult(intent, 208);
            }
        } else if (id == R.id.device_function_alarmbox_time_set ) {
            // The presenter answers through showArmSchedule and showAlarmState, which open the
            // schedule screen and the sound picker.
            presenter.loadArmSchedule();
        } else if (id == R.id.device_function_alarmbox_sound_set ) {
            presenter.loadAlarmSound();
        } else if (id == R.id.device_function_alarm_area_setting ) {
            openWiredCommonActivity(1);
        } else if (id == R.id.device_function_pgm_setting ) {
            openWiredCommonActivity(2);
        } else if (id == R.id.device_function_channel_info ) {
            openChannelList();
        } else if (id == R.id.device_function_area_setting) {
            // The area of a cloud PIR camera is its PIR zones, set on the VTO motion screen.
            Intent defenceIntent = new Intent(this, VTOMotionActivity.class);
            defenceIntent.putExtra("sn", presenter.getDevice().getIp());
            startActivity(defenceIntent);
        } else if (id == R.id.device_function_searchlight_setting) {
            Intent searchIntent = new Intent(this, SearchlightConfigActivity.class);
            searchIntent.putExtra("device", presenter.getDevice());
            startActivity(searchIntent);
        } else if (id == R.id.device_function_bell_setting) {
            Intent sirenIntent = new Intent(this, SirenConfigActivity.class);
            sirenIntent.putExtra("device", presenter.getDevice());
            startActivity(sirenIntent);
        } else if (id == R.id.device_function_whitelight_setting) {
            Intent whiteLightSettingIntent = new Intent(this, WhitelightConfigActivity.class);
            whiteLightSettingIntent.putExtra("device", presenter.getDevice());
            startActivity(whiteLightSettingIntent);
        } else if (id == R.id.device_function_start_preview) {
            // The same id threshold as elsewhere chooses between the serial-number player and the
            // login-based preview.
            if (presenter.getDevice() != null) {
                if (presenter.getDevice().getId() >= 1000000) {
                    startCloudPreview(presenter.getDevice());
                } else {
                    startPreview(presenter.getDevice());
                }
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }

        } else if (id == R.id.device_function_delete) {
            Device device = presenter.getDevice();
            if (device != null) {
                // Three delete paths. A shared cloud device is unshared at once; an owned cloud
                // device is unbound after confirmation; a local device goes through confirmDelete
                // and may remove its synced copy first.
                if (device.getId() >= 1000000) {
                    if (device.getCloudDevice().getIsShared() == 1) {
                        unshareCloudDevice(device);
                    } else {
                        confirmCloudDelete(device);
                    }
                } else {
                    confirmDelete(device);
                }
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class tears down, while the view it may call
        // back is still intact.
        presenter.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After edit or remote config, the device is reloaded and the new name is broadcast with
        // deviceNameModify, the id as a string, so other screens can relabel it before this screen
        // redraws its rows. This runs whatever the result code, including a cancel.
        if ((requestCode == 200) || (requestCode == 204)) {
            if (presenter != null) {
                presenter.reloadDevice();
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", String.valueOf(presenter.getDevice().getId()));
                bundle.putString("devName", presenter.getDevice().getDeviceName());
                AppUtils.postEvent(ActionEvent.deviceNameModify, bundle);
                refreshDeviceView();
            }
        }
        // The share list returns the current share count; any positive count shows the has-share
        // label, and zero clears it.
        if (requestCode == 201 && data != null) {
            int sizeStr = data.getIntExtra("CurrentShareNum", 0);
            if (sizeStr > 0) {
                shareValueText.setText(R.string.device_function_share_has_share);
            } else {
                shareValueText.setText("");
            }
        }
        // The sound picker returns the chosen index under item_selected_ids and echoes the eventId
        // set in showAlarmState. The first selected index is sent unchanged, 0 for the first
        // option. This step needs data to be present and the list to be non-empty.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            int configId = data.getIntExtra("eventId", 0);
            List<Integer> indexPath = data.getIntegerArrayListExtra("item_selected_ids");
            int path = indexPath.get(0);
            switch (configId) {
                case 154://报警音量
                    presenter.setAlarmSound(path);
                    break;
            }
        }
        // Stream config and solar parameters both use 208, so either one returns here to reload
        // the device and redraw the rows.
        if (requestCode == 208 && presenter != null) {
            presenter.reloadDevice();
            refreshDeviceView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the account-scoped key that confirmDelete uses to delete a synced device. The type
     * part is CCTV, DOOR or ALARM for types 0, 1 and 2, and CCTV for any other type. Device type 3
     * adds the port, so X with port P gives X_P_CCTV, while types 0 to 2, 4 and 5 give X_CCTV. Any
     * other device type leaves the zone part empty. The result then goes to StringUtils3.buildKey
     * together with the user key.
     */
    protected String buildZoneKey(Device device) {
        String theType = "CCTV";
        switch (device.getType()) {
            case 0:
                theType = "CCTV";
                break;
            case 1:
                theType = "DOOR";
                break;
            case 2:
                theType = "ALARM";
                break;
            default:
                break;
        }
        String zoneKey = "";
        switch (device.getDeviceType()) {
            case 0:
                zoneKey = device.getIp() + "_" + theType;
                break;
            case 1:
                zoneKey = device.getIp() + "_" + theType;
                break;
            case 2:
                zoneKey = device.getIp() + "_" + theType;
                break;
            case 3:
                zoneKey = device.getIp() + "_" + device.getPort() + "_" + theType;
                break;
            case 4:
                zoneKey = device.getIp() + "_" + theType;
                break;
            case 5:
                zoneKey = device.getIp() + "_" + theType;
                break;
            default:
                break;
        }
        return StringUtils3.buildKey(ProviderLocator.getUserProvider().getUserKey(), zoneKey);
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The base handling runs first. This screen closes on any deviceDeleted action, matched
        // without regard to case, including one posted by another screen for a different device.
        super.onMessageEvent(event);
        if (event instanceof ActionEvent) {
            String action = event.getMessage();
            if (ActionEvent.deviceDeleted.equalsIgnoreCase(action)) {
                finish();
            }
        }
    }

    /**
     * Recomputes row visibility, labels and greying for the current device, and runs again after
     * each reload in onActivityResult. Rows that no branch touches keep their previous state;
     * channelInfoView, for example, is only ever shown here, never hidden.
     */
    protected void refreshDeviceView() {
        Device device = presenter.getDevice();
        if (device != null) {
            if (device.getId() >= 1000000) {
                titleText.setText(device.getCloudDevice().getDeviceName());
                editValueText.setText(device.getCloudDevice().getDeviceName());

                // With platform 2, cloud device type 5 gets share, PIR and ring rows, type 6 gets
                // volume and the VTO page but no share, and every other combination gets only
                // share.
                if (device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 5) {
                    shareView.setVisibility(View.VISIBLE);
                    cloudPirView.setVisibility(View.VISIBLE);
                    aboutRingView.setVisibility(View.VISIBLE);
                    volumeView.setVisibility(View.GONE);
                    aboutVtoView.setVisibility(View.GONE);
                } else if (device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 6) {
                    cloudPirView.setVisibility(View.GONE);
                    aboutRingView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.VISIBLE);
                    aboutVtoView.setVisibility(View.VISIBLE);
                    shareView.setVisibility(View.GONE);
                } else {
                    shareView.setVisibility(View.VISIBLE);
                    cloudPirView.setVisibility(View.GONE);
                    aboutRingView.setVisibility(View.GONE);
                    volumeView.setVisibility(View.GONE);
                    aboutVtoView.setVisibility(View.GONE);
                }

                // Upgrade and time-zone rows are hidden for platform 0. Time zone is decided again
                // below, because type 6 hides it no matter which platform it is on.
                if (device.getCloudDevice().getDevPlatform() == 0) {
                    cloudUpgradeView.setVisibility(View.GONE);
                    cloudTimeZoneView.setVisibility(View.GONE);
                } else {
                    cloudUpgradeView.setVisibility(View.VISIBLE);
                    cloudTimeZoneView.setVisibility(View.VISIBLE);
                }

                if (device.getCloudDevice().getDeviceType() == 6) {
                    cloudTimeZoneView.setVisibility(View.GONE);
                    startPreviewView.setVisibility(View.GONE);
                    remoteConfigView.setVisibility(View.GONE);
                } else {
                    if (device.getCloudDevice().getDevPlatform() == 0) {
                        cloudTimeZoneView.setVisibility(View.GONE);
                    } else {
                        cloudTimeZoneView.setVisibility(View.VISIBLE);
                    }
                    startPreviewView.setVisibility(View.VISIBLE);
                    remoteConfigView.setVisibility(View.VISIBLE);
                }
                // Types 5, 8 and 9 lose remote config even though the branch above may just have
                // shown it.
                if (device.getCloudDevice().getDeviceType() == 5 || device.getCloudDevice().getDeviceType() == 8
                        || device.getCloudDevice().getDeviceType() == 9) {
                    remoteConfigView.setVisibility(View.GONE);
                }

                // The local-only rows are always hidden for cloud devices.
                cloudAlarmOutView.setVisibility(View.GONE);
                sdManagerView.setVisibility(View.GONE);
                otherParametersView.setVisibility(View.GONE);
                alarmAreaSettingView.setVisibility(View.GONE);
                pgmSettingView.setVisibility(View.GONE);

                if(device.getChannelCount() > 1) {
                    channelInfoView.setVisibility(View.VISIBLE);
                }

                // Shared cloud devices have their rows disabled and drawn at half opacity rather
                // than hidden, so visibility stays as set above. Preview and delete are not
                // disabled, so a shared device can still be viewed or unshared.
                if (device.getCloudDevice().getIsShared() == 1) { //被分享的设备，灰色显示，不可点击
                    remoteConfigView.setEnabled(false);
                    remoteConfigView.setAlpha(0.5f);
                    editView.setEnabled(false);
                    editView.setAlpha(0.5f);
                    volumeView.setEnabled(false);
                    volumeView.setAlpha(0.5f);
                    aboutVtoView.setEnabled(false);
                    aboutVtoView.setAlpha(0.5f);
                    shareView.setEnabled(false);
                    shareView.setAlpha(0.5f);
                    cloudUpgradeView.setEnabled(false);
                    cloudUpgradeView.setAlpha(0.5f);
                    aboutRingView.setEnabled(false);
                    aboutRingView.setAlpha(0.5f);
                    cloudTimeZoneView.setEnabled(false);
                    cloudTimeZoneView.setAlpha(0.5f);
                    cloudPirView.setEnabled(false);
                    cloudPirView.setAlpha(0.5f);
                    areaSettingView.setEnabled(false);
                    areaSettingView.setAlpha(0.5f);
                    searchlightSettingView.setEnabled(false);
                    searchlightSettingView.setAlpha(0.5f);
                    bellSettingView.setEnabled(false);
                    bellSettingView.setAlpha(0.5f);
                    whitelightSettingView.setEnabled(false);
                    whitelightSettingView.setAlpha(0.5f);

                }
                // Type 9 shows the area and searchlight rows, and type 8 shows area, bell and
                // white light. For other types these rows keep their current visibility.
                if (device.getCloudDevice().getDeviceType() == 9) {
                    areaSettingView.setVisibility(View.VISIBLE);
                    searchlightSettingView.setVisibility(View.VISIBLE);
                }
                if (device.getCloudDevice().getDeviceType() == 8) {
                    areaSettingView.setVisibility(View.VISIBLE);
                    bellSettingView.setVisibility(View.VISIBLE);
                    whitelightSettingView.setVisibility(View.VISIBLE);
                }

                if (device.getCloudDevice().getDeviceType() == 6) {
                    streamConfigView.setVisibility(View.GONE);
                }

            } else {
                startPreviewView.setVisibility(View.VISIBLE);
                titleText.setText(device.getDeviceName());
                editValueText.setText(device.getDeviceName());
                volumeView.setVisibility(View.GONE);
                aboutVtoView.setVisibility(View.GONE);
                shareView.setVisibility(View.GONE);
                cloudUpgradeView.setVisibility(View.GONE);
                cloudTimeZoneView.setVisibility(View.GONE);
                cloudPirView.setVisibility(View.GONE);
                aboutRingView.setVisibility(View.GONE);
                // Every local type except 1, 2 and 3, type 0 included, gets remote config, alarm
                // out, SD and other parameters. Types 2 and 3 get their own alarm box and wired
                // alarm rows instead. The provider flag can still hide remote config at the end.
                if (device.getType() != 1
                        && device.getType() != 2
                        && device.getType() != 3) {
                    remoteConfigView.setVisibility(View.VISIBLE);
                    cloudAlarmOutView.setVisibility(View.VISIBLE);
                    sdManagerView.setVisibility(View.VISIBLE);
                    otherParametersView.setVisibility(View.VISIBLE);
                } else {
                    remoteConfigView.setVisibility(View.GONE);
                    cloudAlarmOutView.setVisibility(View.GONE);
                    sdManagerView.setVisibility(View.GONE);
                    otherParametersView.setVisibility(View.GONE);
                }
                if(device.getType() == 2) {
                    alarmBoxTimeSetView.setVisibility(View.VISIBLE);
                    alarmBoxSoundSetView.setVisibility(View.VISIBLE);
                } else {
                    alarmBoxTimeSetView.setVisibility(View.GONE);
                    alarmBoxSoundSetView.setVisibility(View.GONE);
                }
                if(device.getType() == 3) {
                    alarmAreaSettingView.setVisibility(View.VISIBLE);
                    pgmSettingView.setVisibility(View.VISIBLE);
                } else {
                    alarmAreaSettingView.setVisibility(View.GONE);
                    pgmSettingView.setVisibility(View.GONE);
                }

                if(device.getChannelCount() > 1) {
                    channelInfoView.setVisibility(View.VISIBLE);
                }

                if (device.getType() == 3 || device.getType() == 2) {
                    streamConfigView.setVisibility(View.GONE);
                }

                if (ProviderLocator.getDeviceProvider().isRemoteConfigHidden()) {
                    remoteConfigView.setVisibility(View.GONE);
                }
            }

            // These two checks apply to both cloud and local devices; the presenter's hide flag
            // wins over any earlier choice to show the preview row.
            if(device.getType() == 2) {
                startPreviewText.setText(R.string.device_module_start_alarmbox);
            }

            if(presenter.shouldHideStartPreview()) {
                startPreviewView.setVisibility(View.GONE);
            }
        } else {
            LogHelper.d("blue", "presenter get device is null", null);
        }
    }


    @Override
    public void showChannel(int error) {
        // Only failures are shown; a zero error leaves the screen as it is.
        if (error != 0) {
            showToast(ProviderLocator.getHelper().getErrorMessage(this, error, ""), 0);
        }
    }

    @Override
    public void showAlarmState(int error, int alarmState) {
        if (error == 0) {
            ArrayList<String> items = new ArrayList<String>();
            List<String> tempstrings = Arrays.asList(getString(R.string.alarmbox_config_sound_close),
                    getString(R.string.alarmbox_config_sound_middle), getString(R.string.alarmbox_config_sound_high));
            items.addAll(tempstrings);
            ArrayList<Integer> listIndex = new ArrayList<Integer>();
            // The device reports the sound level from 1 and the picker counts from 0, so level 2
            // selects index 1, the middle option. Event id 154 comes back in onActivityResult so
            // the result can be matched to this picker.
            listIndex.add(alarmState - 1);
            Intent intent = new Intent();
            intent.putExtra("title", getString(R.string.alarmbox_config_sound));
            intent.putStringArrayListExtra("item_titles", items);
            intent.putIntegerArrayListExtra("item_selected_ids", listIndex);
            intent.putExtra("eventId", 154);
            intent.setClass(this, CommonSpinnerActivity.class);

            startActivityForResult(intent, 118);
        } else {
            showToast(ProviderLocator.getHelper().getErrorMessage(this, error, ""), 0);
        }
    }

    @Override
    public void showArmSchedule(int error, NET_CFG_ARMSCHEDULE_INFO time) {
        // On success the schedule and the device go to the period screen, which is started without
        // a result code, so this screen does not reload when it closes.
        if (error == 0) {
            Intent intent = new Intent();
            intent.setClass(DeviceFunctionActivity.this, AlarmBoxConfigPeriodActivity.class);
            intent.putExtra("time", time);
            intent.putExtra("device", presenter.getDevice());
            startActivity(intent);
        } else {
            showToast(ProviderLocator.getHelper().getErrorMessage(this, error, ""), 0);
        }
    }

    @Override
    public void showHardDiskState(int error, SDK_HARDDISK_STATE state) {
        // Progress is hidden even when the activity is closing, so no dialog is left on screen.
        // Other output is skipped while finishing.
        hideProgress();
        if (isFinishing()) {
            return;
        }
        if (error == 0) {
            // A successful reply with a disk count of zero or less shows the no-disk toast instead
            // of opening the disk screen.
            if (state.dwDiskNum <= 0) {
                showToastRes(R.string.hdd_report_no_disk, 0);
            } else {
                if (presenter.getDevice() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", presenter.getDevice().getId());
                    intent.putExtra("disk_info", state);
                    intent.setClass(this, DiskStateActivity.class);
                    startActivityForResult(intent, 104);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
            }
        } else if (error == -2147483623) {
            showToast(ProviderLocator.getHelper().getErrorMessage(this, error, ""), 0);
        } else {
            showToast(ProviderLocator.getHelper().getErrorMessage(this,
                    60004, ""), 0);
        }
    }

    @Override
    public void showAlarmSwitch(int error, boolean usb, boolean camera) {
        // The error code is not checked; only the flags are used. The gateway row is shown once
        // either capability is true and never hidden here, and the stored flags change only on
        // that path.
        Log.i("info", usb + "-" + camera);
        if(usb || camera) {
            gatewayInfoView.setVisibility(View.VISIBLE);
            usbCap = usb;
            cameraCap = camera;
        }
    }

    @Override
    public void showAlarmControls(int error, ALARM_CONTROL[] ctrls) {
        hideProgress();
        if (isFinishing()) {
            return;
        }

        if (error == 0) {

            // A non-empty control list is saved to the alarm channel table and read back, so the
            // child screen gets the stored channels for the device. A null list skips the save and
            // passes a null channel list, while an empty list only shows the no-alarm-out toast.
            // With no device nothing opens.
            if (ctrls != null && ctrls.length <= 0) {
                showToast(getString(R.string.remote_no_alarm_out), 0);
            } else {
                if (presenter.getDevice() != null) {
                    List<AlarmChannel> temp = null;

                    if (ctrls != null) {
                        List<AlarmChannel> channelStates = new ArrayList<AlarmChannel>();
                        for (int i = 0; i < ctrls.length; i++) {
                            AlarmChannel obj = new AlarmChannel();
                            obj.setNum(ctrls[i].index);
                            obj.setState(ctrls[i].state);
                            channelStates.add(obj);
                        }

                        AlarmChannelDao.getInstance().saveChannels(
                                presenter.getDevice().getId(),
                                channelStates,
                                getString(R.string.remote_alarm_out));

                        temp = AlarmChannelDao.getInstance().getChannelsByDevice(
                                presenter.getDevice().getId());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", presenter.getDevice().getId());
                    intent.putExtra("alarmout_channel", (Serializable) temp);
                    intent.putExtra("alarmstate", "alarmstate");
                    intent.setClass(this, AlarmOutActivity.class);
                    startActivityForResult(intent, 101);
                }

            }

        } else {
            // The listed error code adds the no-permission text in front of the 60004 message;
            // every other failure shows just that message.
            if (error == -2147483623) {
                String info = ProviderLocator.getHelper().getErrorMessage(this,
                        60004, "");
                showToast(getString(R.string.common_msg_no_permission) + "," + info, 0);

                return;
            } else {
                showToast(ProviderLocator.getHelper().getErrorMessage(this,
                        60004, ""), 0);
            }
        }
    }

    @Override
    public void showTriggerModes(int error, TRIGGER_MODE_CONTROL[] ctrls) {
        hideProgress();
        if (isFinishing()) {
            return;
        }
        if (error == 0) {
            if (ctrls != null && ctrls.length <= 0) {
                showToast(getString(R.string.remote_no_alarm_out), 0);
            } else {
                if (presenter.getDevice() != null) {
                    List<AlarmChannel> temp = null;
                    if (ctrls != null) {
                        List<AlarmChannel> channelStates = new ArrayList<AlarmChannel>();
                        for (int i = 0; i < ctrls.length; i++) {
                            AlarmChannel obj = new AlarmChannel();
                            obj.setNum(ctrls[i].index);
                            obj.setState(ctrls[i].mode);
                            channelStates.add(obj);
                        }

                        AlarmChannelDao.getInstance().saveChannels(
                                presenter.getDevice().getId(),
                                channelStates,
                                getString(R.string.remote_alarm_out));

                        temp = AlarmChannelDao.getInstance().getChannelsByDevice(
                                presenter.getDevice().getId());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", presenter.getDevice().getId());
                    intent.putExtra("alarmout_channel", (Serializable) temp);
                    intent.putExtra("alarmstate", "alarmmode");
                    intent.setClass(this, AlarmOutActivity.class);
                    startActivityForResult(intent, 101);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }

            }
        } else {
            if (error == -2147483623) {
                String info = ProviderLocator.getHelper().getErrorMessage(this,
                        60004, "");
                showToast(getString(R.string.common_msg_no_permission) + "," + info, 0);
                return;
            } else {
                showToast(ProviderLocator.getHelper().getErrorMessage(this,
                        60004, ""), 0);
            }
        }
    }

    @Override
    public void showAlarmOutInfo(AllAlarmOutInfo alarmOutInfo) {
        int index = 0;
        hideProgress();
        // Goes ahead if any reported mode answered with result 0. Switch mode channels win over
        // three-mode channels, and only one of them is stored. Alarm box and light outputs are
        // added alongside, so one screen can show several kinds of output.
        if ((alarmOutInfo.isHasAlarmLightMode() && (alarmOutInfo.getAlarmLightModeResult() == 0))
                || (alarmOutInfo.isHasAlarmboxMode() && (alarmOutInfo.getAlarmboxModeResult() == 0))
                || (alarmOutInfo.isHasSwithMode() && (alarmOutInfo.getSwithModeResult() == 0))
                || (alarmOutInfo.isHasThreeMode() && (alarmOutInfo.getThreeModeResult() == 0))) {
            boolean haveOut = false;
            Intent intent = new Intent();
            if (alarmOutInfo.isHasSwithMode() && (alarmOutInfo.getAlarmCtrol()).length > 0) {
                List<AlarmChannel> channelStates = new ArrayList<AlarmChannel>();
                for (index = 0; index < alarmOutInfo.getAlarmCtrol().length; index++) {
                    AlarmChannel obj = new AlarmChannel();
                    obj.setNum(alarmOutInfo.getAlarmCtrol()[index].index);
                    obj.setState(alarmOutInfo.getAlarmCtrol()[index].state);
                    channelStates.add(obj);
                }
                AlarmChannelDao.getInstance().saveChannels(presenter.getDevice().getId(), channelStates, getString(R.string.remote_alarm_out));
                intent.putExtra("alarmout_channel", (Serializable) AlarmChannelDao.getInstance().getChannelsByDevice(presenter.getDevice().getId()));
                intent.putExtra("alarmstate", "alarmstate");
                haveOut = true;
            } else if (alarmOutInfo.isHasThreeMode() && (alarmOutInfo.getAlarmTriggerMode()).length > 0) {
                List<AlarmChannel> channelStates = new ArrayList<AlarmChannel>();
                for (index = 0; index < alarmOutInfo.getAlarmTriggerMode().length; index++) {
                    AlarmChannel obj = new AlarmChannel();
                    obj.setNum(alarmOutInfo.getAlarmTriggerMode()[index].index);
                    obj.setState(alarmOutInfo.getAlarmTriggerMode()[index].mode);
                    channelStates.add(obj);
                }
                AlarmChannelDao.getInstance().saveChannels(presenter.getDevice().getId(), channelStates, getString(R.string.remote_alarm_out));
                intent.putExtra("alarmout_channel", (Serializable) AlarmChannelDao.getInstance().getChannelsByDevice(presenter.getDevice().getId()));
                intent.putExtra("alarmstate", "alarmmode");
                haveOut = true;
            }

            if (alarmOutInfo.isHasAlarmboxMode() && (alarmOutInfo.getExAlarmOutputStates()).size() > 0) {
                intent.putExtra("alarmboxalarmout_channel", alarmOutInfo.getExAlarmOutputStates());
                intent.putExtra("alarmstate_and", "alarmboxmode");
                haveOut = true;
            }

            if (alarmOutInfo.isHasAlarmLightMode() && (alarmOutInfo.getAlarmLightOutStates()).size() > 0) {
                intent.putExtra("alarmlightout_channel", alarmOutInfo.getAlarmLightOutStates());
                intent.putExtra("alarmstate_light", "alarmlightmode");
                haveOut = true;
            }
            // If every reported list was empty, the screen stays here with the no-alarm-out
            // message.
            if (!haveOut) {
                showMessage(getString(R.string.remote_no_alarm_out));
                return;
            }
            intent.putExtra("deviceId", presenter.getDevice().getId());
            intent.setClass(this, AlarmOutActivity.class);
            startActivityForResult(intent, 101);
        } else {
            showMessageRes(R.string.common_msg_get_cfg_failed);
            return;
        }
    }

    @Override
    public void showVersionInfo(String softVersion, String buildVersion, DeviceVersion deviceVersion) {
        if (isFinishing()) {
            return;
        }
        // The current build is compared with the upgrade build using compareTo. A current build
        // equal to or later than the upgrade shows the no-new label, and anything earlier shows
        // the has-new label.
        if (deviceVersion.getSoftBuild().compareTo(deviceVersion.getUpgradeBuild()) >= 0) {
            upgradeValueText.setText(R.string.device_function_upgrade_no_new);
        } else {
            upgradeValueText.setText(R.string.device_function_upgrade_has_new);
        }
    }

    @Override
    public void showSharedAccounts(List<SharedAccountEntity> res) {
        // Any shared account shows the has-share label, and an empty list clears it.
        // onActivityResult writes the same label after the share screen returns.
        if (res.size() > 0) {
            shareValueText.setText(R.string.device_function_share_has_share);
        } else {
            shareValueText.setText("");
        }
    }

    @Override
    public void showSwitchState(boolean state) {
        // Only a true state writes the be-shared label. A false state leaves whatever the share
        // label last showed.
        if(state) {
            shareValueText.setText(R.string.device_function_share_be_shared);
        }
    }

    @Override
    public void showError(int res) {
        // Answers the protect-switch request started in onClick. A zero result flips the switch
        // image to match the state just sent; any other result hides progress and leaves the image
        // as it was.
        hideProgress();
        if(res == 0) {
            xvrProtectSwitch.setSelected(!xvrProtectSwitch.isSelected());
        }
    }
}
