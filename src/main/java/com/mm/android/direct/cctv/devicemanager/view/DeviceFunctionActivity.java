/*
 * Builds the settings screen for one device and routes each settings action to another screen or
 * to the presenter. The presenter created in initData holds the device, which almost every method
 * reads through getDevice. refreshView shows or hides rows based on whether the id is at or above
 * 1000000 (the cloud entity path) and on the device's platform and type codes. Clicks either start
 * other activities, some for a result with request codes that onActivityResult handles, or call
 * presenter methods whose outcomes return through the AlarmSettingView callbacks. Deletion takes
 * one of three paths: unshare or unbind for cloud devices, or a confirmed local delete that may
 * first remove the device from cloud sync.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.firebase.iid.FirebaseInstanceId;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxConfigPeriodActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.devicemanager.DeviceDetailActivity;
import com.mm.android.direct.cctv.devicemanager.GatewayActivity;
import com.mm.android.direct.cctv.devicemanager.SolarSystemActivity;
import com.mm.android.direct.cctv.devicemanager.contract.AlarmSettingContract.AlarmSettingPresenter;
import com.mm.android.direct.cctv.devicemanager.contract.AlarmSettingContract.AlarmSettingView;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceFunctionPresenter;
import com.mm.android.direct.cctv.push.FcmPushSender;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.cctv.remoteconfig.TeleConfigListActivity;
import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.direct.cctv.remoteconfig.disk.DiskStateActivity;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceEditActivity;
import com.mm.android.direct.cloud.devicemanager.CloudDeviceTimeZoneActivity;
import com.mm.android.direct.cloud.devicemanager.CloudUpgradeActivity;
import com.mm.android.direct.cloud.devicemanager.VTOMotionActivity;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.direct.door.eventmassage.DoorPushMessageStore;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.PrimaryEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils3;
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
import com.mm.params.StatusInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter field is typed by the generic parameter, so every use casts it back to
 * AlarmSettingPresenter. The activity is also the listener for UnShareConfigTask, whose result
 * arrives in onShareConfigResult.
 */
public class DeviceFunctionActivity<T extends AlarmSettingPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, UnShareConfigTask.OnShareConfigResultListener, AlarmSettingView {
    /** 
     * 云升级
     */
    private View cloudUpgradeView;
    /** 
     * 云时区
     */
    private View cloudTimeZoneView;
    /** 
     * 云PIR
     */
    private View cloudPirView;
    /** 
     * 云远程配置
     */
    private View cloudRemoteConfigView;
    /** 
     * 网关信息
     */
    private View gatewayInfoView;
    /** 
     * 开启防护
     */
    private View xvrProtectView;
    /** 
     * 开启防护开关
     */
    private ImageView xvrProtectSwitch;
    /** 
     * 报警输出
     */
    private View cloudAlarmOutView;
    /** 
     * 云sd卡管理
     */
    private View cloudSdManagerView;
    /** 
     * 报警箱 时间设置
     */
    private View alarmBoxTimeSetView;
    /** 
     * 报警箱声音设置
     */
    private View alarmBoxSoundSetView;
    /** 
     * 预览
     */
    private View startPreviewView;
    /** 
     * 设备升级值
     */
    private TextView upgradeValueText;
    /** 
     * 设备共享值
     */
    private TextView shareValueText;
    /** 
     * 设备标题
     */
    private TextView titleText;
    /** 
     * 设备编辑
     */
    private View editView;
    /** 
     * 设备共享
     */
    private View shareView;
    /** 
     * 铃声选择云
     */
    private View volumeView;
    /** 
     * 关于门铃
     */
    private View aboutVtoView;
    /** 
     * 关于门铃云
     */
    private View aboutRingView;
    /** 
     * 设备参数其他
     */
    private View otherParametersView;
    /**
     * Both capability flags stay false until onAlarmToggle reports at least one true value, and
     * they are read only when the gateway row is clicked and forwarded to GatewayActivity.
     */
    private boolean usbCap;
    private boolean cameraCap;

    /**
     * Must run before any presenter call, because every other method dereferences presenter.
     */
    @Override
    protected void initData() {
        // The view passed in is this activity, so presenter results come back through the
        // AlarmSettingView callbacks below; the cast to T is unchecked.
        presenter = (T) new DeviceFunctionPresenter<>(this);
    }

    /**
     * refreshView writes to views assigned in initListeners, so initListeners must have run before
     * this method.
     */
    @Override
    protected void initEvents() {
        ((AlarmSettingPresenter) this.presenter).handleIntent(getIntent());
        // Runs after handleIntent so that getDevice already returns the device taken from the
        // launching intent; otherwise refreshView only logs and leaves the layout's default
        // visibility.
        refreshView();
        ((AlarmSettingPresenter) this.presenter).loadHdd();
        ((AlarmSettingPresenter) this.presenter).loadTrigger();
        ((AlarmSettingPresenter) this.presenter).releaseSettings();
    }

    /**
     * Sets the layout that every findViewById in initListeners searches; without it those lookups
     * return null and the listener setup fails.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.device_function);
    }

    /**
     * Looks up every row and registers this activity as the click listener, so all taps go through
     * the single onClick dispatcher.
     */
    @Override
    protected void initListeners() {
        ImageView leftImage = (ImageView) this.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        this.titleText = (TextView) this.findViewById(R.id.title_center);
        this.editView = this.findViewById(R.id.device_function_edit);
        this.editView.setOnClickListener(this);
        this.volumeView = this.findViewById(R.id.device_function_volume);
        this.volumeView.setOnClickListener(this);
        this.aboutVtoView = this.findViewById(R.id.device_function_about_vto);
        this.aboutVtoView.setOnClickListener(this);
        this.shareView = this.findViewById(R.id.device_function_share);
        this.shareView.setOnClickListener(this);
        this.cloudUpgradeView = this.findViewById(R.id.device_function_cloud_upgrade);
        this.cloudUpgradeView.setOnClickListener(this);
        this.aboutRingView = this.findViewById(R.id.device_function_about_ring);
        this.aboutRingView.setOnClickListener(this);
        this.cloudTimeZoneView = this.findViewById(R.id.device_function_cloud_time_zone);
        this.cloudTimeZoneView.setOnClickListener(this);
        this.cloudPirView = this.findViewById(R.id.device_function_cloud_pir);
        this.cloudPirView.setOnClickListener(this);
        this.cloudRemoteConfigView = this.findViewById(R.id.device_function_cloud_remote_config);
        this.cloudRemoteConfigView.setOnClickListener(this);
        this.gatewayInfoView = this.findViewById(R.id.device_function_cloud_gateway_info);
        this.gatewayInfoView.setOnClickListener(this);
        // Only the switch image gets a click listener; the protection row itself is kept just as a
        // field and receives no clicks.
        this.xvrProtectView = this.findViewById(R.id.device_function_xvr_protect);
        this.xvrProtectSwitch = (ImageView) this.findViewById(R.id.xvr_protect_switch);
        this.xvrProtectSwitch.setOnClickListener(this);
        this.cloudAlarmOutView = this.findViewById(R.id.device_function_cloud_alarm_out);
        this.cloudAlarmOutView.setOnClickListener(this);
        this.cloudSdManagerView = this.findViewById(R.id.device_function_cloud_sd_manager);
        this.cloudSdManagerView.setOnClickListener(this);
        this.alarmBoxTimeSetView = this.findViewById(R.id.device_function_alarmbox_time_set);
        this.alarmBoxTimeSetView.setOnClickListener(this);
        this.alarmBoxSoundSetView = this.findViewById(R.id.device_function_alarmbox_sound_set);
        this.alarmBoxSoundSetView.setOnClickListener(this);
        this.startPreviewView = this.findViewById(R.id.device_function_start_preview);
        this.startPreviewView.setOnClickListener(this);
        // The delete row is not stored in a field; its click is handled by id in onClick.
        this.findViewById(R.id.device_function_delete).setOnClickListener(this);
        this.shareValueText = (TextView) this.findViewById(R.id.device_function_share_value);
        this.upgradeValueText = (TextView) this.findViewById(R.id.device_function_cloud_upgrade_value);
        this.otherParametersView = this.findViewById(R.id.device_function_other_parameters);
        this.otherParametersView.setOnClickListener(this);
    }

    /**
     * Recomputes row visibility from the current device. The steps run in a fixed order and later
     * checks override earlier ones. Example: a cloud device on platform 2 with type 6 ends with
     * volume and about-VTO shown; PIR, about-ring, share, time zone and preview hidden; upgrade
     * shown.
     */
    protected void refreshView() {
        Device device = ((AlarmSettingPresenter) this.presenter).getDevice();
        if (device != null) {
            // Ids of 1000000 and above are handled through the device's cloud entity
            // (getCloudDevice); lower ids use the local Device fields.
            if (device.getId() >= 1000000) {
                this.titleText.setText(device.getCloudDevice().getDeviceName());
                // The other-parameters row is hidden for every cloud device, whatever its platform
                // or type.
                this.otherParametersView.setVisibility(View.GONE);
                //门铃 
                if (device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 5) {
                    // Platform 2 with type 5 shows share, PIR and about-ring, and hides the volume
                    // and about-VTO rows.
                    this.shareView.setVisibility(View.VISIBLE);
                    this.cloudPirView.setVisibility(View.VISIBLE);
                    this.aboutRingView.setVisibility(View.VISIBLE);

                    this.volumeView.setVisibility(View.GONE);
                    this.aboutVtoView.setVisibility(View.GONE);
                } else if (device.getCloudDevice().getDevPlatform() == 2 && device.getCloudDevice().getDeviceType() == 6) {
                    //门口机
                    this.cloudPirView.setVisibility(View.GONE);
                    this.aboutRingView.setVisibility(View.GONE);
                    this.volumeView.setVisibility(View.VISIBLE);
                    this.aboutVtoView.setVisibility(View.VISIBLE);

                    // Share is hidden for platform 2 type 6, the only cloud branch that hides it.
                    this.shareView.setVisibility(View.GONE);
                } else {
                    // Any other cloud platform/type combination gets the share row only, with the
                    // doorbell-specific rows hidden.
                    this.shareView.setVisibility(View.VISIBLE);
                    this.cloudPirView.setVisibility(View.GONE);
                    this.aboutRingView.setVisibility(View.GONE);

                    this.volumeView.setVisibility(View.GONE);
                    this.aboutVtoView.setVisibility(View.GONE);
                }

                // Type 6 hides time zone and preview regardless of platform; the platform check
                // below can still hide time zone for other types.
                if (device.getCloudDevice().getDeviceType() == 6) {
                    this.cloudTimeZoneView.setVisibility(View.GONE);
                    this.startPreviewView.setVisibility(View.GONE);
                } else {
                    this.cloudTimeZoneView.setVisibility(View.VISIBLE);
                    this.startPreviewView.setVisibility(View.VISIBLE);
                }

                // Runs after the type check, so platform 0 always ends with time zone hidden. For
                // example, platform 0 with type 5 shows preview but hides both upgrade and time
                // zone.
                if (device.getCloudDevice().getDevPlatform() == 0) {
                    this.cloudUpgradeView.setVisibility(View.GONE);
                    this.cloudTimeZoneView.setVisibility(View.GONE);
                } else {
                    this.cloudUpgradeView.setVisibility(View.VISIBLE);
                }

                // Remote config, alarm output and SD rows exist only for local devices, so they
                // are hidden for every cloud device.
                this.cloudRemoteConfigView.setVisibility(View.GONE);
                this.cloudAlarmOutView.setVisibility(View.GONE);
                this.cloudSdManagerView.setVisibility(View.GONE);

                // A shared device (isShared equals 1) keeps its visible rows but disables them and
                // dims them to half opacity. The delete row is not disabled, because for shared
                // devices it performs the unshare in onClick.
                if (device.getCloudDevice().getIsShared() == 1) {
                    this.editView.setEnabled(false);
                    this.editView.setAlpha(0.5f);

                    this.volumeView.setEnabled(false);
                    this.volumeView.setAlpha(0.5f);
                    this.aboutVtoView.setEnabled(false);
                    this.aboutVtoView.setAlpha(0.5f);

                    this.shareView.setEnabled(false);
                    this.shareView.setAlpha(0.5f);
                    this.cloudUpgradeView.setEnabled(false);
                    this.cloudUpgradeView.setAlpha(0.5f);
                    this.aboutRingView.setEnabled(false);
                    this.aboutRingView.setAlpha(0.5f);
                    this.cloudTimeZoneView.setEnabled(false);
                    this.cloudTimeZoneView.setAlpha(0.5f);
                    this.cloudPirView.setEnabled(false);
                    this.cloudPirView.setAlpha(0.5f);
                }
            } else {
                // Local devices always get preview. Every cloud-only row (volume, about VTO,
                // share, upgrade, time zone, PIR, about ring) is hidden.
                this.startPreviewView.setVisibility(View.VISIBLE);
                this.titleText.setText(device.getDeviceName());

                this.volumeView.setVisibility(View.GONE);
                this.aboutVtoView.setVisibility(View.GONE);

                this.shareView.setVisibility(View.GONE);
                this.cloudUpgradeView.setVisibility(View.GONE);
                this.cloudTimeZoneView.setVisibility(View.GONE);
                this.cloudPirView.setVisibility(View.GONE);
                this.aboutRingView.setVisibility(View.GONE);
                // Any type other than 1 or 2, including 0, shows the remote config, alarm output,
                // SD and other-parameter rows.
                if (device.getType() == 1 || device.getType() == 2) {
                    /*
                     * 门禁和报警箱不显示远程配置、报警输出、SD卡管理和其他参数
                     */
                    this.cloudRemoteConfigView.setVisibility(View.GONE);
                    this.cloudAlarmOutView.setVisibility(View.GONE);
                    this.cloudSdManagerView.setVisibility(View.GONE);
                    this.otherParametersView.setVisibility(View.GONE);
                } else {
                    this.cloudRemoteConfigView.setVisibility(View.VISIBLE);
                    this.cloudAlarmOutView.setVisibility(View.VISIBLE);
                    this.cloudSdManagerView.setVisibility(View.VISIBLE);
                    this.otherParametersView.setVisibility(View.VISIBLE);
                }
                // The time and sound rows appear only for type 2; every other local type hides
                // them.
                if (device.getType() == 2) {
                    this.alarmBoxTimeSetView.setVisibility(View.VISIBLE);
                    this.alarmBoxSoundSetView.setVisibility(View.VISIBLE);
                } else {
                    this.alarmBoxTimeSetView.setVisibility(View.GONE);
                    this.alarmBoxSoundSetView.setVisibility(View.GONE);
                }
            }
        } else {
            // With no device, nothing is shown or hidden, and the layout's default visibility
            // stays.
            LogHelper.d("blue", "presenter get device is null", null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 200 (the edit screens) and 204 (remote config) reload alarm data and refresh the
        // rows, because those screens can change the device. resultCode is not checked, so this
        // also runs after a cancel.
        if ((requestCode == 200) || (requestCode == 204)) {
            // presenter is null only if initData has not run; the check stops a reload in that
            // case.
            if (this.presenter != null) {
                ((AlarmSettingPresenter) this.presenter).loadAlarm();
                refreshView();
            }
        }
        // Code 201 is the share list. It needs data because the share count comes back as an
        // extra.
        if (requestCode == 201 && data != null) {
            // CurrentShareNum defaults to 0, so a missing extra clears the share text. Any count
            // of 1 or more shows the has-share label.
            if (data.getIntExtra("CurrentShareNum", 0) > 0) {
                this.shareValueText.setText(R.string.device_function_share_has_share);
            } else {
                this.shareValueText.setText("");
            }
        }
        // Only the first selected id is used as the new
        // state, for eventId 154, the event set in onAlarmStatus.
        if (requestCode == 118 && resultCode == RESULT_OK) {
            // eventId defaults to 0, which matches no case, so a result without it changes
            // nothing.
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList List = data.getIntegerArrayListExtra("item_selected_ids");
            // state is the zero-based index of the chosen item. For the three sound titles built
            // in onAlarmStatus it is 0, 1 or 2, and it is passed to setAlarmOut as is.
            int state = ((Integer) List.get(0)).intValue();
            switch (eventId) {
                case 154:
                    ((AlarmSettingPresenter) this.presenter).setAlarmOut(state);
                    break;
            }
        }
        // Called last, so the base class sees every result after this class has handled the codes
        // above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        // A fresh Intent is built on every click, so extras never carry over from an earlier tap.
        // Rows that use their own Intent ignore it.
        intent = new Intent();
        // The alarm output, SD manager, alarm-box time and alarm-box sound rows only call a
        // presenter method (saveSettings, loadAlarmOut, loadVersion, loadSharedAccounts). Anything
        // those start shows up later through the view callbacks, which then open the follow-up
        // screen or show an error.
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            //编辑
            case R.id.device_function_edit:
                if (((AlarmSettingPresenter) this.presenter).getDevice() != null) {
                    // Cloud devices are edited from their cloud entity. Local devices pick the
                    // edit screen by type: 0 to DeviceDetailActivity, 1 to
                    // DoorDeviceDetailActivity, 2 to AlarmBoxDetailActivity. Other types start
                    // nothing. Every branch uses request 200 so onActivityResult reloads
                    // afterwards.
                    if (((AlarmSettingPresenter) this.presenter).getDevice().getId() >= 1000000) {
                        intent.putExtra("device", ((AlarmSettingPresenter) this.presenter).getDevice().getCloudDevice());
                        intent.setClass(this, CloudDeviceEditActivity.class);
                        startActivityForResult(intent, 200);
                    } else {

                        if (((AlarmSettingPresenter) this.presenter).getDevice().getType() == 0) {
                            intent.putExtra("type", "edit");
                            intent.putExtra("id", ((AlarmSettingPresenter) this.presenter).getDevice().getId());
                            intent.putExtra("name", ((AlarmSettingPresenter) this.presenter).getDevice().getDeviceName());
                            intent.setClass(this, DeviceDetailActivity.class);
                            startActivityForResult(intent, 200);
                        } else if (((AlarmSettingPresenter) this.presenter).getDevice().getType() == 1) {
                            intent.putExtra("type", "edit");
                            intent.putExtra("id", ((AlarmSettingPresenter) this.presenter).getDevice().getId());
                            intent.putExtra("name", ((AlarmSettingPresenter) this.presenter).getDevice().getDeviceName());
                            intent.setClass(this, DoorDeviceDetailActivity.class);
                            startActivityForResult(intent, 200);
                        } else if (((AlarmSettingPresenter) this.presenter).getDevice().getType() == 2) {
                            // The alarm-box editor gets a different set of extras from the other
                            // two editors. It has no "type" of "edit"; instead it gets the
                            // device-type code, action 0, and getIp sent under "sn".
                            intent.setClass(this, AlarmBoxDetailActivity.class);
                            intent.putExtra("name", ((AlarmSettingPresenter) this.presenter).getDevice().getDeviceName());
                            intent.putExtra("sn", ((AlarmSettingPresenter) this.presenter).getDevice().getIp());
                            intent.putExtra("id", ((AlarmSettingPresenter) this.presenter).getDevice().getId());
                            intent.putExtra("type", ((AlarmSettingPresenter) this.presenter).getDevice().getDeviceType());
                            intent.putExtra("action", 0);
                            startActivityForResult(intent, 200);
                        }
                    }
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            //时区
            case R.id.device_function_cloud_time_zone:
                if (((AlarmSettingPresenter) this.presenter).getDevice() != null) {
                    intent.putExtra("deviceEntity", ((AlarmSettingPresenter) this.presenter).getDevice().getCloudDevice());
                    // The time-zone screen receives the cloud entity plus a fixed type extra of 1.
                    intent.putExtra("type", 1);
                    intent.setClass(this, CloudDeviceTimeZoneActivity.class);
                    startActivity(intent);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            //铃声选择
            case R.id.device_function_volume:
                // The volume, about-VTO and about-ring rows are only made visible for cloud
                // devices in refreshView, and they read getDevice without the null check the other
                // rows use.
                intent.putExtra("devSN", ((AlarmSettingPresenter) this.presenter).getDevice().getIp());
                intent.setClass(this, DeviceRingVolumeConfigActivity.class);
                startActivity(intent);
                break;
            //关于门铃
            case R.id.device_function_about_vto:
                intent.putExtra("devSN", ((AlarmSettingPresenter) this.presenter).getDevice().getIp());
                intent.setClass(this, DeviceAboutDoorBellActivity.class);
                startActivity(intent);
                break;
            //关于门铃云
            case R.id.device_function_about_ring:
                intent.setClass(this, DeviceAboutRingActivity.class);
                intent.putExtra("deviceEntity", ((AlarmSettingPresenter) this.presenter).getDevice().getCloudDevice());
                startActivity(intent);
                break;
            //云pir
            case R.id.device_function_cloud_pir:
                if (((AlarmSettingPresenter) this.presenter).getDevice() != null) {
                    // The PIR screen is keyed by getIp under "sn", the same value the volume and
                    // about screens send as "devSN".
                    intent.putExtra("sn", ((AlarmSettingPresenter) this.presenter).getDevice().getIp());
                    intent.setClass(this, VTOMotionActivity.class);
                    startActivity(intent);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            //共享
            case R.id.device_function_share:
                if (((AlarmSettingPresenter) this.presenter).getDevice() != null) {
                    intent.setClass(this, DeviceShareListActivity.class);
                    intent.putExtra("shareDevice", ((AlarmSettingPresenter) this.presenter).getDevice());
                    // Request 201 lets onActivityResult update the share text from the count the
                    // share list returns.
                    startActivityForResult(intent, 201);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            //云升级
            case R.id.device_function_cloud_upgrade:
                // The presenter receives both the intent and this activity, so it decides whether
                // and how the upgrade screen is started.
                Intent intentCloudUpgrade = new Intent(this, CloudUpgradeActivity.class);
                ((AlarmSettingPresenter) this.presenter).startCloudUpgrade(intentCloudUpgrade, this);
                break;
            //云网关
            case R.id.device_function_cloud_gateway_info:
                Intent intentGateWayInfo = new Intent(this, GatewayActivity.class);
                intentGateWayInfo.putExtra("dev", ((AlarmSettingPresenter) this.presenter).getDevice());
                // These flags are whatever onAlarmToggle last stored; before any such callback
                // both are false.
                intentGateWayInfo.putExtra("usbCap", usbCap);
                intentGateWayInfo.putExtra("cameraCap", cameraCap);
                startActivity(intentGateWayInfo);
                break;
            //云远程配置
            case R.id.device_function_cloud_remote_config:
                if (((AlarmSettingPresenter) this.presenter).getDevice() != null) {
                    // The default device is rejected with a no-permission toast. The return leaves
                    // onClick at once, so no screen starts.
                    if (DeviceDbManager.getInstance().isDefaultDevice(((AlarmSettingPresenter) this.presenter).getDevice())) {
                        showToastRes(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                        return;
                    }
                    intent.putExtra("id", ((AlarmSettingPresenter) this.presenter).getDevice().getId());
                    intent.setClass(this, TeleConfigListActivity.class);
                    // Request 204 makes onActivityResult reload and refresh after remote
                    // configuration closes.
                    startActivityForResult(intent, 204);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            //报警输出
            case R.id.device_function_cloud_alarm_out:
                ((AlarmSettingPresenter) this.presenter).saveSettings();
                break;
            //云sd卡管理
            case R.id.device_function_cloud_sd_manager:
                ((AlarmSettingPresenter) this.presenter).loadAlarmOut();
                break;
            //开启防护
            case R.id.xvr_protect_switch:
                // The requested value is the inverse of the switch's current selected state. The
                // switch itself is not toggled here; onDeleteResult flips it only when a result of
                // 0 arrives.
                showProgress(R.string.common_msg_wait, false);
                ((AlarmSettingPresenter) this.presenter).setEnabled(v.isSelected() ? false : true);
                break;
            //报警箱 时间设置
            case R.id.device_function_alarmbox_time_set:
                ((AlarmSettingPresenter) this.presenter).loadVersion();
                break;
            //报警箱 声音设置
            case R.id.device_function_alarmbox_sound_set:
                ((AlarmSettingPresenter) this.presenter).loadSharedAccounts();
                break;
            //其他参数
            case R.id.device_function_other_parameters:
                // Only local type 0 opens the solar system screen. Request 208 has no branch in
                // onActivityResult, so only the base class sees its result.
                if (((AlarmSettingPresenter) this.presenter).getDevice() != null && ((AlarmSettingPresenter) this.presenter).getDevice().getType() == 0) {
                    intent.putExtra("getsolarsystem", ((AlarmSettingPresenter) this.presenter).getDevice());
                    intent.setClass(this, SolarSystemActivity.class);
                    startActivityForResult(intent, 208);
                }
                break;
            //预览
            case R.id.device_function_start_preview:
                if (((AlarmSettingPresenter) this.presenter).getDevice() != null) {
                    // A cloud device is previewed by returning a result and finishing. A local
                    // device must first log in through connectDevice, which sets its own result.
                    if (((AlarmSettingPresenter) this.presenter).getDevice().getId() >= 1000000) {
                        startCloudPreview(((AlarmSettingPresenter) this.presenter).getDevice());
                    } else {
                        connectDevice(((AlarmSettingPresenter) this.presenter).getDevice());
                    }
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
            case R.id.device_function_delete:
                // The delete row has three outcomes. A shared cloud device is unshared without a
                // prompt. An owned cloud device is unbound after a confirmation dialog. A local
                // device goes to confirmDeleteDevice.
                Device selectedDevice = ((AlarmSettingPresenter) this.presenter).getDevice();
                if (selectedDevice != null) {
                    if (selectedDevice.getId() >= 1000000) {
                        if (selectedDevice.getCloudDevice().getIsShared() == 1) {
                            unshareDevice(selectedDevice);
                        } else {
                            //解绑
                            unbindCloudDevice(selectedDevice);
                        }
                    } else {
                        confirmDeleteDevice(selectedDevice);
                    }
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
                break;
        }
    }

    /**
     * refreshSettings is asked of the presenter before the base class tears down the activity,
     * while the presenter is still usable.
     */
    @Override
    protected void onDestroy() {
        ((AlarmSettingPresenter) this.presenter).refreshSettings();
        super.onDestroy();
    }

    /**
     * Only failures are reported; errorCode 0 returns silently.
     */
    @Override
    public void onAlarmEnabled(int errorCode) {
        if (errorCode != 0) {
            String msg = ErrorMessages.getErrorMessage(errorCode, this);
            showToast(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * On success, builds a three-item picker (close, middle, high) and preselects status minus 1.
     * For example, status 3 preselects index 2 ("high"). The picker returns with request 118 and
     * event 154, which onActivityResult turns into setAlarmOut.
     */
    @Override
    public void onAlarmStatus(int errorCode, int status) {
        if (errorCode == 0) {
            ArrayList<String> itemTitles = new ArrayList<String>();
            ArrayList<Integer> selectedIds = new ArrayList<Integer>();

            itemTitles.addAll(Arrays.asList(getString(R.string.alarmbox_config_sound_close), getString(R.string.alarmbox_config_sound_middle), getString(R.string.alarmbox_config_sound_high)));
            // Assumes status runs from 1 to 3 so the preselected index falls inside the three
            // titles.
            selectedIds.add(status - 1);

            Intent intent = new Intent();
            intent.putExtra("title", getString(R.string.alarmbox_config_sound));
            intent.putStringArrayListExtra("item_titles", itemTitles);
            intent.putIntegerArrayListExtra("item_selected_ids", selectedIds);
            intent.putExtra("eventId", 154);
            intent.setClass(this, CommonSpinnerActivity.class);
            startActivityForResult(intent, 118);
        } else {
            showToast(ErrorMessages.getErrorMessage(errorCode, this), Toast.LENGTH_SHORT);
        }
    }

    /**
     * On success, opens the period editor with the schedule and device. It is started without a
     * result, so nothing here reacts when it closes.
     */
    @Override
    public void onArmSchedule(int errorCode, NET_CFG_ARMSCHEDULE_INFO schedule) {
        if (errorCode == 0) {
            Intent intent = new Intent();
            intent.setClass(this, AlarmBoxConfigPeriodActivity.class);
            intent.putExtra("time", schedule);
            intent.putExtra("device", ((AlarmSettingPresenter) this.presenter).getDevice());
            startActivity(intent);
        } else {
            showToast(ErrorMessages.getErrorMessage(errorCode, this), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Progress is hidden before the finishing check, so the wait indicator is cleared even when
     * the activity is already closing.
     */
    @Override
    public void onHddState(int errorCode, SDK_HARDDISK_STATE state) {
        hideProgress();
        if (isFinishing()) {
            return;
        }
        if (errorCode == 0) {
            // A disk count of zero or less shows the no-disk toast instead of opening the disk
            // screen. Request 104 has no branch in onActivityResult.
            if (state.dwDiskNum <= 0) {
                showToastRes(R.string.hdd_report_no_disk, Toast.LENGTH_SHORT);
            } else if (((AlarmSettingPresenter) this.presenter).getDevice() != null) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", ((AlarmSettingPresenter) this.presenter).getDevice().getId());
                intent.putExtra("disk_info", state);
                intent.setClass(this, DiskStateActivity.class);
                startActivityForResult(intent, 104);
            } else {
                LogHelper.d("blue", "presenter get device is null", null);
            }
        } else {
            // Error -2147483623 is shown with its own message. Every other nonzero code is shown
            // as the message for 20003.
            if (errorCode == -2147483623) {
                showToast(ErrorMessages.getErrorMessage(errorCode, this), Toast.LENGTH_SHORT);
            } else {
                showToast(ErrorMessages.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * errorCode is not checked. The gateway row is only ever made visible here, and the flags
     * change only when at least one capability is true. For example, usb true and camera false
     * shows the row and stores usbCap true and cameraCap false.
     */
    @Override
    public void onAlarmToggle(int errorCode, boolean usb, boolean camera) {
        Log.i("info", usb + "-" + camera);
        if (usb || camera) {
            this.gatewayInfoView.setVisibility(View.VISIBLE);
            this.usbCap = usb;
            this.cameraCap = camera;
        }
    }

    /**
     * On success, turns each ALARM_CONTROL into an AlarmChannel (index to num, state to state),
     * stores them for the device, and opens AlarmOutActivity in "alarmstate" mode.
     */
    @Override
    public void onAlarmControls(int errorCode, ALARM_CONTROL[] list) {
        hideProgress();
        if (isFinishing()) {
            return;
        }
        if (errorCode == 0) {
            // A null list passes this check and opens the screen with null channels. An empty
            // array shows the no-alarm-output toast instead.
            if (list == null || list.length > 0) {
                if (((AlarmSettingPresenter) this.presenter).getDevice() != null) {
                    List<AlarmChannel> channels = null;
                    if (list != null) {
                        List<AlarmChannel> channelList = new ArrayList<AlarmChannel>();
                        for (int i = 0; i < list.length; i++) {
                            AlarmChannel channel = new AlarmChannel();
                            channel.setNum(list[i].index);
                            channel.setState(list[i].state);
                            channelList.add(channel);
                        }
                        // Channels are saved and then read back from the DAO, so the screen
                        // receives the stored rows rather than the freshly built objects.
                        AlarmChannelDao.getInstance().saveChannels(((AlarmSettingPresenter) this.presenter).getDevice().getId(), channelList, getString(R.string.remote_alarm_out));
                        channels = AlarmChannelDao.getInstance().getChannelsByDevice(((AlarmSettingPresenter) this.presenter).getDevice().getId());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", ((AlarmSettingPresenter) this.presenter).getDevice().getId());
                    intent.putExtra("alarmout_channel", (Serializable) channels);
                    intent.putExtra("alarmstate", "alarmstate");
                    intent.setClass(this, AlarmOutActivity.class);
                    startActivityForResult(intent, 101);
                }
            } else {
                showToast(getString(R.string.remote_no_alarm_out), Toast.LENGTH_SHORT);
            }
        } else {
            // Error -2147483623 gets the no-permission text joined by a comma to the 20003
            // message; other codes get the 20003 message alone.
            if (errorCode == -2147483623) {
                showToast(getString(R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
            } else {
                showToast(ErrorMessages.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Same flow as onAlarmControls, except each channel's state comes from
     * TRIGGER_MODE_CONTROL.mode and the screen opens in "alarmmode". A missing device is also
     * logged here.
     */
    @Override
    public void onTriggerModes(int errorCode, TRIGGER_MODE_CONTROL[] list) {
        hideProgress();
        if (isFinishing()) {
            return;
        }
        if (errorCode == 0) {
            // As in onAlarmControls, a null list opens the screen with null channels, while an
            // empty array only shows a toast.
            if (list == null || list.length > 0) {
                if (((AlarmSettingPresenter) this.presenter).getDevice() != null) {
                    List<AlarmChannel> channels = null;
                    if (list != null) {
                        List<AlarmChannel> channelList = new ArrayList<AlarmChannel>();
                        for (int i = 0; i < list.length; i++) {
                            AlarmChannel channel = new AlarmChannel();
                            channel.setNum(list[i].index);
                            channel.setState(list[i].mode);
                            channelList.add(channel);
                        }
                        AlarmChannelDao.getInstance().saveChannels(((AlarmSettingPresenter) this.presenter).getDevice().getId(), channelList, getString(R.string.remote_alarm_out));
                        channels = AlarmChannelDao.getInstance().getChannelsByDevice(((AlarmSettingPresenter) this.presenter).getDevice().getId());
                    }
                    Intent intent = new Intent();
                    intent.putExtra("deviceId", ((AlarmSettingPresenter) this.presenter).getDevice().getId());
                    intent.putExtra("alarmout_channel", (Serializable) channels);
                    intent.putExtra("alarmstate", "alarmmode");
                    intent.setClass(this, AlarmOutActivity.class);
                    startActivityForResult(intent, 101);
                } else {
                    LogHelper.d("blue", "presenter get device is null", null);
                }
            } else {
                showToast(getString(R.string.remote_no_alarm_out), Toast.LENGTH_SHORT);
            }
        } else {
            if (errorCode == -2147483623) {
                showToast(getString(R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
            } else {
                showToast(ErrorMessages.getErrorMessage(20003, this), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Opens the alarm output screen if at least one of the four modes is present with result 0;
     * otherwise it shows the config-failed message. For example, switch mode with result 0 and two
     * controls, plus light mode with states, produces one intent that carries both channel sets.
     */
    @Override
    public void onAlarmOutInfo(AllAlarmOutInfo alarmOutInfo) {
        hideProgress();
        if ((alarmOutInfo.isHasAlarmLightMode() && alarmOutInfo.getAlarmLightModeResult() == 0)
                || (alarmOutInfo.isHasAlarmboxMode() && alarmOutInfo.getAlarmboxModeResult() == 0)
                || (alarmOutInfo.isHasSwithMode() && alarmOutInfo.getSwithModeResult() == 0) || (alarmOutInfo.isHasThreeMode() && alarmOutInfo.getThreeModeResult() == 0)) {
            Intent intent = new Intent();
            // Tracks whether any mode actually added channel data. A mode can report result 0 yet
            // have no channels, and then the screen is not opened.
            boolean hasData = false;
            // Switch mode takes precedence. Three-mode channels are used only when switch mode is
            // absent or has no controls, because both write the same "alarmout_channel" and
            // "alarmstate" extras.
            if (alarmOutInfo.isHasSwithMode() && alarmOutInfo.getAlarmCtrol().length > 0) {
                List<AlarmChannel> channelList = new ArrayList<AlarmChannel>();
                for (int i = 0; i < alarmOutInfo.getAlarmCtrol().length; i++) {
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(alarmOutInfo.getAlarmCtrol()[i].index);
                    channel.setState(alarmOutInfo.getAlarmCtrol()[i].state);
                    channelList.add(channel);
                }
                AlarmChannelDao.getInstance().saveChannels(((AlarmSettingPresenter) this.presenter).getDevice().getId(), channelList, getString(R.string.remote_alarm_out));
                intent.putExtra("alarmout_channel", (Serializable) AlarmChannelDao.getInstance().getChannelsByDevice(((AlarmSettingPresenter) this.presenter).getDevice().getId()));
                intent.putExtra("alarmstate", "alarmstate");
                hasData = true;
            } else if (alarmOutInfo.isHasThreeMode() && alarmOutInfo.getAlarmTriggerMode().length > 0) {
                List<AlarmChannel> channelList = new ArrayList<AlarmChannel>();
                for (int i = 0; i < alarmOutInfo.getAlarmTriggerMode().length; i++) {
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(alarmOutInfo.getAlarmTriggerMode()[i].index);
                    channel.setState(alarmOutInfo.getAlarmTriggerMode()[i].mode);
                    channelList.add(channel);
                }
                AlarmChannelDao.getInstance().saveChannels(((AlarmSettingPresenter) this.presenter).getDevice().getId(), channelList, getString(R.string.remote_alarm_out));
                intent.putExtra("alarmout_channel", (Serializable) AlarmChannelDao.getInstance().getChannelsByDevice(((AlarmSettingPresenter) this.presenter).getDevice().getId()));
                intent.putExtra("alarmstate", "alarmmode");
                hasData = true;
            }
            // The alarm-box and alarm-light data are added independently of the switch/three-mode
            // choice, under their own extra keys, so any mix can reach the screen.
            if (alarmOutInfo.isHasAlarmboxMode() && alarmOutInfo.getExAlarmOutputStates().size() > 0) {
                intent.putExtra("alarmboxalarmout_channel", alarmOutInfo.getExAlarmOutputStates());
                intent.putExtra("alarmstate_and", "alarmboxmode");
                hasData = true;
            }
            if (alarmOutInfo.isHasAlarmLightMode() && alarmOutInfo.getAlarmLightOutStates().size() > 0) {
                intent.putExtra("alarmlightout_channel", alarmOutInfo.getAlarmLightOutStates());
                intent.putExtra("alarmstate_light", "alarmlightmode");
                hasData = true;
            }

            if (!hasData) {
                showMessage(getString(R.string.remote_no_alarm_out));
            } else {
                // The device id is added only once there is data to show, just before the screen
                // starts with request 101.
                intent.putExtra("deviceId", ((AlarmSettingPresenter) this.presenter).getDevice().getId());
                intent.setClass(this, AlarmOutActivity.class);
                startActivityForResult(intent, 101);
            }
        } else {
            showMessageRes(R.string.common_msg_get_cfg_failed);
        }
    }

    /**
     * Skipped once the activity is finishing, so no text view is updated during teardown.
     */
    @Override
    public void onVersionInfo(String title, String textString, DeviceVersion device) {
        if (!isFinishing()) {
            // Builds are compared as strings in lexicographic order. For example, soft "3.1"
            // against upgrade "3.2" is negative, so the has-new label appears; equal or later
            // strings show no-new.
            if (device.getSoftBuild().compareTo(device.getUpgradeBuild()) >= 0) {
                this.upgradeValueText.setText(R.string.device_function_upgrade_no_new);
            } else {
                this.upgradeValueText.setText(R.string.device_function_upgrade_has_new);
            }
        }
    }

    /**
     * Any non-empty account list shows the has-share label. An empty list clears the text.
     */
    @Override
    public void onSharedAccounts(List<SharedAccountEntity> list) {
        if (list.size() > 0) {
            this.shareValueText.setText(R.string.device_function_share_has_share);
        } else {
            this.shareValueText.setText("");
        }
    }

    /**
     * Only success changes the share text, to the be-shared label. A failure leaves it unchanged.
     */
    @Override
    public void onSaveResult(boolean success) {
        if (success) {
            this.shareValueText.setText(R.string.device_function_share_be_shared);
        }
    }

    /**
     * Progress is hidden on every result, but the protection switch flips its selected state only
     * on result 0.
     */
    @Override
    public void onDeleteResult(int result) {
        hideProgress();
        if (result == 0) {
            this.xvrProtectSwitch.setSelected(!this.xvrProtectSwitch.isSelected());
        }
    }

    /**
     * Removes a local device on a background thread and finishes the activity at once, without
     * waiting for that thread. The branch depends on whether a push registration row exists for
     * the device id.
     */
    protected void deleteDevice(final Device device) {
        // With a push registration, the device must be logged into to get a handle for
        // unregistering. The LoginModule and name-solution entries are removed only after that
        // login.
        if (PushDao.getInstance().existsByDeviceId(device.getId())) {
            new Thread() {
                @Override
                public void run() {
                    // The database row is deleted first; the login below uses the in-memory Device
                    // passed in.
                    DeviceDbManager.getInstance().deleteDevice(device.getId());
                    String fmsToken = FirebaseInstanceId.getInstance().getToken();
                    LoginHandle ret = LoginModule.getInstance().login(device);
                    if (device.getType() == 2) {
                        // Alarm boxes are unregistered with a typed push. The name is built from
                        // the package name with dots replaced by underscores plus "_alarmbox" (for
                        // example "a.b.c" becomes "a_b_c_alarmbox"), and an empty subscription map
                        // is sent.
                        FcmPushSender.getInstance().sendTypedPush(ret.handle, fmsToken, getPackageName().replace(".", "_") + "_alarmbox", 1000L, new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName(), 2);
                    } else {
                        // Other types send the current FCM token in StatusInfo.message to delete
                        // the mobile push configuration through the login handle.
                        StatusInfo info = new StatusInfo();
                        info.message = fmsToken;
                        MobilePushManager.getInstance().deleteMobilePushConfig(ret.handle, info);
                    }
                    // The channel, push and per-type message cleanup is the same in both branches.
                    // Type 0 removes push messages, type 1 door messages, and type 2 alarm parts
                    // and messages keyed by getIp.
                    ChannelManager.getInstance().deleteDeviceChannels(device.getId());
                    PushDao.getInstance().deleteByDeviceId(device.getId());
                    if (device.getType() == 0) {
                        PushMessageManager.getInstance(DeviceFunctionActivity.this).deleteMessagesByDeviceId(device.getId());
                    } else if (device.getType() == 1) {
                        DoorPushMessageStore.getInstance().removeMessagesByDevice(DeviceFunctionActivity.this, device.getId());
                    } else if (device.getType() == 2) {
                        AlarmPartDao.getInstance().deletePartsByBox(device.getIp());
                        MessageDao.getInstance().deleteMessagesBySn(device.getIp());
                    }
                    INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
                    LoginModule.getInstance().deleteDeviceById(device.getId());
                }
            }.start();
        } else {
            // Without a push registration, no login is needed, so the LoginModule and
            // name-solution entries are removed first, then the same database cleanup as above.
            new Thread() {
                @Override
                public void run() {
                    LoginModule.getInstance().deleteDeviceById(device.getId());
                    INameSolution.instance().deletePreLoginDevice(String.valueOf(device.getId()));
                    DeviceDbManager.getInstance().deleteDevice(device.getId());
                    ChannelManager.getInstance().deleteDeviceChannels(device.getId());
                    PushDao.getInstance().deleteByDeviceId(device.getId());
                    if (device.getType() == 0) {
                        PushMessageManager.getInstance(DeviceFunctionActivity.this).deleteMessagesByDeviceId(device.getId());
                    } else if (device.getType() == 1) {
                        DoorPushMessageStore.getInstance().removeMessagesByDevice(DeviceFunctionActivity.this, device.getId());
                    } else if (device.getType() == 2) {
                        AlarmPartDao.getInstance().deletePartsByBox(device.getIp());
                        MessageDao.getInstance().deleteMessagesBySn(device.getIp());
                    }
                }
            }.start();
        }
        // finish is called on the calling thread as soon as the cleanup thread starts; the thread
        // keeps a reference to this activity for the message stores.
        finish();
    }

    /**
     * Asks for confirmation in a non-cancelable dialog. The negative button does nothing; the
     * positive button either removes the device from cloud sync first or deletes it locally right
     * away.
     */
    protected void confirmDeleteDevice(final Device device) {
        new CommonAlertDialog.Builder(this).setMessage(R.string.device_delete_push_cancel).setCancelable(false).setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                final String username = ProviderLocator.getAccountProvider().getCurrentAccount();
                // A cloud round trip happens only when all three hold: the device came from the
                // cloud (flag 1), the OEM module requires synchronisation, and an account is
                // signed in. Otherwise the local delete runs directly.
                if (device.getFromCloudLocal() == 1 && OEMMoudle.instance().isNeedSynchronize() && !(TextUtils.isEmpty(username))) {

                    showProgress(R.string.common_msg_wait, false);

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The sync key comes from buildDeviceKey, so it must match the key
                                // used when the device was added to sync.
                                final boolean result = ProviderLocator.getDeviceSyncProvider().deleteCloudDevice(buildDeviceKey(device), 0x3a98);

                                LogHelper.d("blue", " delete result = " + result, null);

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Back on the UI thread, because deleteDevice finishes the
                                        // activity. Local data is removed only when the cloud
                                        // delete returns true.
                                        if (result) {
                                            deleteDevice(device);
                                        } else {
                                            showToastRes(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
                                        }
                                        hideProgress();
                                    }
                                });
                            } catch (BusinessException e) {
                                // A BusinessException is handled like a false result: a toast,
                                // progress hidden, and the device kept.
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        showToastRes(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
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
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        }).show();
    }

    /**
     * Logs in on a background thread. On failure it explains the error on the UI thread; on
     * success it hands the caller a type-specific result with code 101 and finishes.
     */
    protected void connectDevice(final Device device) {
        showProgress(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginHandle ret = LoginModule.getInstance().login(device);
                // A handle of 0 means the login failed, and errorCode then chooses the message.
                if (ret.handle == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            // The first six codes are credential failures. When 1 to 5 attempts
                            // remain, the count is shown, inserted twice into the format string.
                            // For example, leftLogTimes 3 fills both placeholders with 3.
                            // Otherwise the plain error text is shown in the dialog.
                            switch (ret.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (ret.leftLogTimes > 0 && ret.leftLogTimes <= 5) {
                                        String msg = String.format(getResources().getString(R.string.device_add_login_error_count), ret.leftLogTimes, ret.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceFunctionActivity.this).setMessage(msg).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    } else {
                                        new CommonAlertDialog.Builder(DeviceFunctionActivity.this).setMessage(ErrorMessages.getErrorMessage(ret.errorCode, DeviceFunctionActivity.this)).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    }
                                    return;
                                // These two codes show the lock dialog instead of a retry count.
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DeviceFunctionActivity.this).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                    return;
                                // Any other code shows a toast, and the activity stays open.
                                default:
                                    showToast(ErrorMessages.getErrorMessage(ret.errorCode, DeviceFunctionActivity.this), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else {
                    // The alarm-box path needs both type 2 and an AlarmBoxDevice instance. A type
                    // 2 device of another class sets no result but still finishes.
                    if (device.getType() == 2 && device instanceof AlarmBoxDevice) {
                        ArrayList<AlarmPart> parts = AlarmBoxHelper.loadAlarmParts(DeviceFunctionActivity.this, ret, (AlarmBoxDevice) device);
                        //仅在分区数据获取成功后保存
                        if (parts != null && parts.size() > 0) {
                            AlarmPartDao.getInstance().savePartsPreservingState(parts);
                        }
                        // An empty PrimaryEvent is posted after the parts are stored, so
                        // subscribers read the saved parts.
                        EventBus.getDefault().post(new PrimaryEvent(""));
                        Intent intent = new Intent();
                        intent.putExtra("box_id", device.getId());
                        intent.putExtra("DeviceType", "AlarmBox");
                        // For alarm boxes the result carries the box id and the "AlarmBox" tag.
                        setResult(101, intent);
                    } else if (device.getType() == 1) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // For doors, "gIds" is a single int, the device id, while the CCTV branch
                        // below puts a list under the same key.
                        bundle.putInt("gIds", device.getId());
                        intent.putExtra("DeviceType", "Door");
                        intent.putExtras(bundle);
                        setResult(101, intent);
                    } else if (device.getType() == 0) {
                        List<String> channels = new ArrayList<String>();
                        // Channel titles are queried with -1 and written to the channel names only
                        // when the query returns 0; on failure the stored names stay.
                        int errorCode = CctvShareConfigManager.getInstance().queryChannelTitles(ret, -1, channels);
                        if (errorCode == 0) {
                            ChannelManager.getInstance().updateChannelNames(device.getId(), channels.toArray(new String[channels.size()]));
                        }
                        ArrayList<Integer> channelIds = new ArrayList<Integer>();
                        // The result lists the ids of the device's normal channels after any
                        // rename, so the caller receives current channels.
                        List<ChannelInfo> channelList = ChannelManager.getInstance().getNormalChannels(device.getId());
                        for (ChannelInfo channelInfo : channelList) {
                            channelIds.add(channelInfo.getId());
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putIntegerArrayList("gIds", channelIds);
                        intent.putExtras(bundle);
                        setResult(101, intent);
                    }
                    // Reached for every successful login, including types that set no result.
                    hideProgress();
                    finish();
                }
            }
        }).start();
    }

    /**
     * Receives the UnShareConfigTask result started in unshareDevice. 20000 is the success code
     * here; any other value keeps the device and shows the delete-failed toast.
     */
    @Override
    public void onShareConfigResult(int errorCode) {
        hideProgress();
        if (errorCode == 20000) {
            // The local cloud row is deleted by the cloud entity's id under getUsername(3) before
            // finishing, so the list without the unshared device is what remains.
            DeviceDao.getInstance(this, ProviderLocator.getUserProvider().getUsername(3)).deleteById(((AlarmSettingPresenter) this.presenter).getDevice().getCloudDevice().getId());
            finish();
        } else {
            showToastRes(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Previews a cloud device without logging in: it returns result 101 with previewType "cloud"
     * and the serial from getIp, then finishes. Type 5 also gets the "Door" tag.
     */
    protected void startCloudPreview(Device device) {
        Intent intent = new Intent();
        if (device.getCloudDevice().getDeviceType() == 5) {
            intent.putExtra("DeviceType", "Door");
        }
        intent.putExtra("previewType", "cloud");
        intent.putExtra("deviceSN", device.getIp());
        setResult(101, intent);
        finish();
    }

    /**
     * Wraps the single cloud entity in a list for the task. The task's result comes back through
     * onShareConfigResult, which hides the progress shown here.
     */
    protected void unshareDevice(Device device) {
        showProgress(R.string.common_msg_wait, false);
        List<DeviceEntity> deleteList = new ArrayList<DeviceEntity>();
        deleteList.add(device.getCloudDevice());
        new UnShareConfigTask(ProviderLocator.getCloudUserProvider().getUsername(3), deleteList, this).execute(new Integer[0]);
    }

    /**
     * After confirmation, unbinds by serial through UnBindDeviceTask. Only the success code 20000
     * goes on to local cleanup; any other code hides progress, shows an error and keeps the
     * activity open.
     */
    protected void unbindCloudDevice(final Device device) {
        new CommonAlertDialog.Builder(this).setMessage(R.string.device_delete_push_cancel).setCancelable(false).setNegativeButton(R.string.common_cancel, null).setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                showProgress(R.string.common_msg_wait, false);
                new UnBindDeviceTask(device.getCloudDevice().getSN(), new UnBindDeviceTask.OnUnBindDeviceResultListener() {
                    @Override
                    public void onUnBindDeviceResult(int errorCode) {
                        if (errorCode != 20000) {
                            hideProgress();
                            showToastRes(R.string.cloud_delete_device_error, Toast.LENGTH_SHORT);
                            return;
                        }
                        // Local cleanup needs a signed-in account. With none, the unbind still
                        // counts as done and the activity finishes without touching local data.
                        if (!(TextUtils.isEmpty(ProviderLocator.getAccountProvider().getCurrentAccount()))) {
                            String username = ProviderLocator.getCloudUserProvider().getUsername(3);
                            DeviceDao deviceDao = DeviceDao.getInstance(DeviceFunctionActivity.this, username);
                            ChannelDao channelDao = ChannelDao.getInstance(DeviceFunctionActivity.this, username);

                            deviceDao.deleteById(device.getCloudDevice().getId());
                            channelDao.deleteBySn(device.getCloudDevice().getSN());
                            // Device and channel rows are removed by cloud id and serial, and push
                            // messages by the Device id.
                            PushMessageManager.getInstance(DeviceFunctionActivity.this).deleteMessagesByDeviceId(device.getId());
                            // Push unregistration is needed only when a push row exists. The row
                            // is deleted immediately, while the login and config delete run on a
                            // background thread that outlives finish.
                            if (PushDao.getInstance().existsByDeviceId(device.getId())) {
                                PushDao.getInstance().deleteByDeviceId(device.getId());
                                new Thread() {
                                    @Override
                                    public void run() {
                                        String fmsToken = FirebaseInstanceId.getInstance().getToken();
                                        LoginHandle ret = LoginModule.getInstance().login(device);
                                        StatusInfo info = new StatusInfo();
                                        info.message = fmsToken;
                                        MobilePushManager.getInstance().deleteMobilePushConfig(ret.handle, info);

                                        LoginModule.getInstance().deleteDeviceById(device.getId());
                                    }
                                }.start();
                            }
                        }
                        // Reached after a successful unbind whether or not local cleanup ran.
                        hideProgress();
                        finish();
                    }
                }).execute(new String[]{""});
            }
        }).show();
    }

    /**
     * Builds the per-user cloud sync key. The type label comes from getType (0 CCTV, 1 DOOR, 2
     * ALARM, CCTV for anything else), and the key layout comes from getDeviceType.
     */
    protected String buildDeviceKey(Device device) {
        String type = "CCTV";
        switch (device.getType()) {
            case 0:
                type = "CCTV";
                break;
            case 1:
                type = "DOOR";
                break;
            case 2:
                type = "ALARM";
                break;
        }
        String key = "";
        // Device types 0, 1, 2, 4 and 5 use serial and label. For example, getIp "SN1" with
        // getType 2 gives "SN1_ALARM".
        switch (device.getDeviceType()) {
            case 0:
                key = device.getIp() + "_" + type;
                break;
            case 1:
                key = device.getIp() + "_" + type;
                break;
            case 2:
                key = device.getIp() + "_" + type;
                break;
            // Device type 3 also includes the port. For example, "SN1" with port 8000 and getType
            // 0 gives "SN1_8000_CCTV".
            case 3:
                key = device.getIp() + "_" + device.getPort() + "_" + type;
                break;
            case 4:
                key = device.getIp() + "_" + type;
                break;
            case 5:
                key = device.getIp() + "_" + type;
                break;
        }
        // The key is combined with the current account's user id, so the same device yields
        // different keys for different users.
        return StringUtils3.buildKey(ProviderLocator.getAccountProvider().getUserId(), key);
    }
}
