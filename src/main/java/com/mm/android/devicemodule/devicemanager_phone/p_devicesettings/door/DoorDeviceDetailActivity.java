/*
 * Adds a door device to the local device database, or edits a stored one, from a form whose
 * visible rows follow the register mode kept in deviceType. A local save validates the form and
 * then, on a worker thread, inserts or updates the record and logs in to the device. It then
 * queries the device's type name, and a failed login or a name containing DB or DS deletes a newly
 * inserted record again. The push subscription, the sound-only switch and a scanned room number
 * are stored on the same record. With an account token and a serial-number mode, adding goes
 * through the presenter instead, and its view callbacks finish the screen. deviceId stays -1 until
 * a record exists.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door;

import com.alibaba.android.arouter.launcher.ARouter;


import com.mm.android.devicemodule.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.CFG_VTO_CALL_INFO_EXTEND;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.presenter.AddDevicePresenter;
import com.mm.android.devicemodule.devicemanager_base.view.AddDeviceView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.CaptureActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.BundleEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AddressInfoUtils;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.TextCheckUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.door.VtoCallInfoTask;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.logic.utility.BitMaskUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <strong>Title : 添加门禁设备/编辑门禁设备的详情页</strong>.
 */
public class DoorDeviceDetailActivity extends BaseMvpActivity implements View.OnClickListener, AddDeviceView, VtoCallInfoTask.Callback {

    private TextView snText;
    private ClearPasswordEditText addressEdit;
    private ClearPasswordEditText portEdit;
    private String[] streamTypes;

    /**
     * Holds the "type" intent extra, compared against INTENT_TYPE_ADD and INTENT_TYPE_EDIT by
     * onCreate, the title bar, setRegisterMode and the click handlers. A null extra makes those
     * equals calls throw. After a successful local add it is switched to edit, so a second save
     * updates the record instead of inserting another.
     */
    private String actionType;
    private ClearPasswordEditText nameEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private ImageView saveButton;
    private View nextButton;
    private View previewButton;
    private TextView registerModeText;
    private View registerModeRow;
    private View portRow;
    private View addressRow;
    private ProgressDialog progressDialog;
    private View usernameRow;
    private ImageView backButton;
    private View passwordRow;
    private ImageView subscribeImage;
    /**
     * Push switch state, 1 for on and 0 for off. In add mode the switch only flips this value and
     * the subscription is made on save. In edit mode it changes only after the remote subscribe or
     * cancel call has succeeded.
     */
    private int subscribe = 0;
    /**
     * Sound-only switch state, 1 or 0, copied onto the record by createDevice and by both edit
     * save paths.
     */
    private int soundOnly = 0;
    /**
     * Room number, taken from part four of a scanned code or from the stored record. A non-empty
     * value makes the form show the room row in place of the user name and password rows.
     */
    private String roomNo = "";
    /**
     * Display form of the room number, computed in onCallInfo or loaded from the record. When it
     * is empty, fillFields shows roomNo plus one instead.
     */
    private String showRoomNo = "";
    private TextView roomNoName;
    private View roomNoRow;
    private View soundOnlyRow;
    private ImageView soundOnlyImage;
    private View snRow;


    /**
     * Record id, -1 while nothing is stored. saveNewDevice sets it after an insert, rollbacks put
     * -1 back, and exitPage only warns about unsaved input while it is -1.
     */
    private int deviceId = -1;
    private String packageName;

    /**
     * Register mode, one of the DEVICE_IP_TYPE_* values. It decides which field getIpText reads
     * the address from and which rows setRegisterMode shows; initParams replaces this 0 with the
     * intent extra.
     */
    private int deviceType = 0;
    /**
     * The saved* values mirror the stored record. checkConnectInput uses them so that an unchanged
     * name, or an unchanged address and port, does not count as a duplicate of the record itself.
     */
    private String savedName;
    private String savedIp;
    private String savedPort;
    private String savedUserName;
    private String savedPassword;
    /**
     * Address the record had when it was loaded for editing. Both save paths compare the address
     * fields against it, so the address cannot change while push is on.
     */
    private String originalAddress;
    private ImageView previewOverlay;

    /**
     * Measures the trimmed password in UTF-8 bytes, not characters, against the 32-byte limit. For
     * example, 32 ASCII letters pass, while 11 three-byte characters (33 bytes) fail; an empty
     * password passes. UTF-8 is always available in Java, so the catch branch is not expected to
     * run.
     */
    private boolean isPasswordValid() {
        try {
            return passwordEdit.getText().toString().trim().getBytes("utf-8").length <= MAX_PASSWORD_LENGTH;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the record to save from the form. With newDevice true it starts a fresh DoorDevice
     * with a random UUID as uid. Otherwise it loads the record for deviceId and overwrites its
     * fields, which needs a stored record for that id.
     */
    private DoorDevice createDevice(boolean newDevice) {
        DoorDevice device;
        if(!newDevice) {
            device = (DoorDevice)DeviceDbManager.getInstance().getDeviceById(this.deviceId);
        } else {
            device = new DoorDevice();
            UUID uuid = UUID.randomUUID();
            device.setUid(uuid.toString().trim());
        }
        // Type 1 equals DEVICE_TYPE_DOOR, the type that the duplicate checks in checkConnectInput
        // and addSmartConfigDevice search for.
        device.setType(1);
        device.setDeviceName(nameEdit.getText().toString().trim());
        // The address comes from whichever field the register mode uses and is upper-cased in the
        // US locale, so it matches the upper-cased form that the duplicate lookup compares. Domain
        // names are upper-cased here too, even though getIpText returns them as typed.
        device.setIp(getIpText(deviceType).toUpperCase(Locale.US));
        device.setPort(portEdit.getText().toString().trim());
        device.setUserName(userNameEdit.getText().toString().trim());
        device.setPassWord(passwordEdit.getText().toString().trim());
        device.setDeviceType(deviceType);
        device.setSubscribe(subscribe);
        device.setSoundOnly(soundOnly);
        // Room fields are written only for a four-part scan result. Without one, a new record
        // leaves them unset and an existing record keeps its stored values.
        if(this.roomInfo != null && this.roomInfo.length == 4) {
            device.setmRoomNo(roomInfo[3]);
            device.setmShowRoomNo(showRoomNo);
        }
        device.setPreviewType(1);
        return device;
    }

    /**
     * Builds the record for the smart-config path. The address is read in mode 5
     * (DEVICE_IP_TYPE_SMART), so it comes from the serial text, and the port is fixed at 37777,
     * the DEFAULT_PORT value. The stored register mode is 0, the DEVICE_IP_TYPE_SN value, and the
     * record always gets a new random uid.
     */
    private DoorDevice buildDoorDevice(){
        UUID uuid = UUID.randomUUID();
        DoorDevice doorDevice = new DoorDevice();
        doorDevice.setType(1);
        doorDevice.setDeviceName(nameEdit.getText().toString().trim());
        doorDevice.setIp(getIpText(5));
        doorDevice.setPort(String.valueOf(37777));
        doorDevice.setUserName(userNameEdit.getText().toString().trim());
        doorDevice.setPassWord(passwordEdit.getText().toString().trim());
        doorDevice.setUid(uuid.toString().trim());
        doorDevice.setDeviceType(0);
        doorDevice.setSubscribe(subscribe);
        doorDevice.setSoundOnly(soundOnly);

        if(roomInfo != null && roomInfo.length == 4) {
            doorDevice.setmRoomNo(roomInfo[3]);
            doorDevice.setmShowRoomNo(showRoomNo);
        }
        doorDevice.setPreviewType(1);
        return doorDevice;
    }

    /**
     * Opens its own login to the device, fetches the push register id, and subscribes the device
     * under its uid and name. It passes mode 1 with the stored room number when there is one, and
     * mode 2 with an empty room otherwise. Each failure shows its own toast and returns false, and
     * the caller decides what happens to the subscribe flag.
     */
    private boolean subscribePush(Device device) {
        LoginHandle loginResult = LoginModule.getInstance().login(device);
        if(loginResult.handle == 0L) {
            String err = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, loginResult.errorCode, "");
            this.showToast(err, 0);
            return false;
        } else {
            String registerId = ProviderLocator.getDMSSMainProvider().getRegisterId();
            if(registerId == null) {
                LogHelper.d("push", "获取RegisterID失败", null);
                this.showToastRes(R.string.push_subscribe_failed, 0);
                return false;
            } else {
                boolean subscribe;
                // A null or empty room number selects the mode-2 call below. Any other value, for
                // example "102", is passed as the room with mode 1.
                if(((DoorDevice)device).getmRoomNo() != null && !"".equals(((DoorDevice)device).getmRoomNo())) {
                    subscribe = ProviderLocator.getDMSSMainProvider().subscribeVtoPush(loginResult.handle, registerId, this.packageName, 500654080L, 1, device.getUid(), device.getDeviceName(), ((DoorDevice)device).getmRoomNo());
                } else {
                    subscribe = ProviderLocator.getDMSSMainProvider().subscribeVtoPush(loginResult.handle, registerId, this.packageName, 500654080L, 2, device.getUid(), device.getDeviceName(), "");
                }

                // The login is released by device id before the result is checked, so the session
                // opened above is dropped whether or not the subscription worked.
                LoginManager.instance().release(String.valueOf(device.getId()));
                if(!subscribe) {
                    this.showToastRes(R.string.push_push_failed, 0);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Subscribes in mode 2 with the login the caller already holds, so the device is not logged in
     * to a second time. It is used only by connectDevice and does not send a room number. It
     * returns false and toasts when no register id is available or the call fails.
     */
    private boolean registerPush(Device device, LoginHandle loginResult) {
        String registerId = ProviderLocator.getDMSSMainProvider().getRegisterId();
        boolean subscribed = false;
        if(registerId == null) {
            LogHelper.d("push", "获取RegisterID失败", null);
            this.showToastRes(R.string.push_subscribe_failed, 0);
            return false;
        } else {
            // Reads the package name directly, the same value initParams stores in the packageName
            // field.
            String packageName = this.getPackageName();
            boolean result = ProviderLocator.getDMSSMainProvider().subscribeVtoPush(loginResult.handle, registerId, packageName, 500654080L, 2, device.getUid(), device.getDeviceName(), "");
            LoginManager.instance().release(String.valueOf(device.getId()));
            if(!result) {
                subscribed = false;
                this.showToastRes(R.string.push_push_failed, 0);
            } else {
                subscribed = true;
            }

            return subscribed;
        }
    }

    /**
     * Cancels the device's push subscription through a fresh login. It passes 1000L where the
     * subscribe calls pass 500654080L. A false result shows a toast, and the switch handler then
     * leaves both the record and the switch as they were.
     */
    private boolean cancelPush(Device device) {
        LoginHandle loginResult = LoginModule.getInstance().login(device);
        if(loginResult.handle == 0L) {
            String err = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, loginResult.errorCode, "");
            this.showToast(err, 0);
            return false;
        } else {
            String registerId = ProviderLocator.getDMSSMainProvider().getRegisterId();
            if(registerId == null) {
                LogHelper.d("push", "获取RegisterID失败", null);
                this.showToastRes(R.string.push_subscribe_failed, 0);
                return false;
            } else {
                // mode 3 cancels the push subscription
                boolean result = ProviderLocator.getDMSSMainProvider().subscribeVtoPush(loginResult.handle, registerId, this.packageName, 1000L, 3, device.getUid(), device.getDeviceName(), "");
                LoginManager.instance().release(String.valueOf(device.getId()));
                if(!result) {
                    this.showToastRes(R.string.push_cancel_push_failed, 0);
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Copies the stored record into the saved* fields and the switch and room state, then writes
     * them into the views through fillFields. onCreate calls it only in edit mode and only after
     * bindViews, because fillFields needs the views to exist.
     */
    private void loadDevice(int deviceId) {
        DoorDevice device = (DoorDevice)DeviceDbManager.getInstance().getDeviceById(deviceId);
        this.savedIp = device.getIp();
        this.savedPort = device.getPort();
        this.savedUserName = device.getUserName();
        this.savedPassword = device.getPassWord();
        this.savedName = device.getDeviceName();
        this.deviceType = device.getDeviceType();
        this.subscribe = device.getSubscribe();
        this.soundOnly = device.getSoundOnly();
        this.roomNo = device.getmRoomNo();
        this.showRoomNo = device.getmShowRoomNo();
        this.fillFields();
        // Set after the fields are filled; the two save paths later compare the typed address
        // against this value.
        this.originalAddress = device.getIp();
    }

    /**
     * Must run before bindViews, because initTitleBar reads actionType and deviceType to choose
     * the title. A missing "deviceType" extra defaults to 3, the DEVICE_IP_TYPE_DOMIAN value. The
     * presenter gets this activity both as context and as its AddDeviceView.
     */
    private void initParams() {
        devicePresenter = new AddDevicePresenter(this, this);
        packageName = getPackageName();
        this.actionType = this.getIntent().getStringExtra("type");
        this.deviceType = this.getIntent().getIntExtra("deviceType", 3);
    }

    /**
     * Inserts the smart-config record only when no door record already has the same serial text
     * and port 37777. When one exists it does nothing, which normally cannot happen because
     * checkConnectInput rejects duplicates first.
     */
    private void addSmartConfigDevice() {
        DoorDevice device = buildDoorDevice();

        if (!DeviceDbManager.getInstance().existsByIpPortType(getIpText(DEVICE_IP_TYPE_SMART),
                String.valueOf(DEFAULT_PORT), DEVICE_TYPE_DOOR)) {
            DeviceDbManager.getInstance().insertDevice(device);
            // The new id is read from the "devices" sequence after the insert. When it is -1, no
            // channels are created.
            int deviceId = DBHelper.getInstance().getSequenceValue("devices");
            if (deviceId != -1) {
                // Creates one remote channel and 20 alarm-output channels for the new id, named
                // with the two string resources.
                ChannelManager.getInstance().createChannels(deviceId, DEFAULT_CHANNEL_COUNT,
                        getString(R.string.remote_chn_num));
                AlarmChannelDao.getInstance().insertChannels(deviceId, 20,
                        getString(R.string.fun_alarm_out));
            }

            // Reloads the record by its address, so connectDevice gets the stored copy with its
            // real id, which its delete, update and finish calls need.
            DoorDevice deviceSaved = (DoorDevice) DeviceDbManager
                    .getInstance().getDeviceByIp(device.getIp());
            connectDevice(deviceSaved);
        }
    }

    /**
     * Runs the smart-config connection on a worker thread and does nothing for a null device. It
     * logs in, queries the device type with a 5000 ms timeout, and rejects DB and DS types. A
     * failed login deletes the record, and a successful one stores the push result and finishes
     * with result 101. UI work is posted through runOnUiThread because the thread cannot touch
     * views.
     */
    private void connectDevice(final DoorDevice doorDevice){

        if (null != doorDevice) {
            showProgress(R.string.common_msg_connecting,false);
            new Thread() {
                @Override
                public void run() {
                    final LoginHandle loginResult = LoginModule.getInstance().login(doorDevice);
                    if (loginResult.handle != 0L) {
                        SDKDEV_VERSION_INFO sdkdev_version_info = new SDKDEV_VERSION_INFO();
                        StringBuffer typeBuffer = new StringBuffer();
                        // If the type query itself fails, the device is kept. Only a successful
                        // query whose type name contains DB or DS leads to rejection.
                        if (INetSDK.QueryDevState(loginResult.handle, 15, sdkdev_version_info, 5000)) {
                            typeBuffer.append(BitMaskUtils.getDeviceTypeName(sdkdev_version_info.szDevType));
                            String deviceType = String.valueOf(typeBuffer);
                            // contains matches DB or DS anywhere in the type name, not only at its
                            // start.
                            if (deviceType.contains(FILTER_DB_STRING) || deviceType.contains(FILTER_DS_STRING)) {

                                DeviceDbManager.getInstance().deleteDevice(doorDevice.getId());

                                hideProgress();
                                // Without a cloud account requirement, the record is simply
                                // dropped with a toast. With the requirement, a dialog offers the
                                // cloud login instead.
                                if(!OEMMoudle.instance().isNeedCloudAccount())
                                {
                                    showToastRes(R.string.door_us_db_tips, 0);
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                                .setMessage(R.string.door_db_tips)
                                                .setCancelable(false)
                                                .setConfirmButton(R.string.door_db_tip_go_login, new CommonAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                                                        // The login button signs in by phone with the app id
                                                        // and version name, copies the first two
                                                        // account-info entries into the app credentials, and
                                                        // opens the user login screen with from set to 11.
                                                        String app_id = ProviderLocator.getAppProvider().getAppId();
                                                        String name = AppUtils.getVersionName(DoorDeviceDetailActivity.this);
                                                        ProviderLocator.getSaasProvider().loginByPhone(app_id, "phone", "", "", "", name, 1);
                                                        String[] result = ProviderLocator.getAccountProvider().getAccountInfo();
                                                        ProviderLocator.getAppProvider().setAppCredentials(result[0], result[1]);
                                                        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").
                                                                withInt("from", 11).greenChannel().navigation(getApplicationContext());
                                                    }
                                                })
                                                .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                                                        commonAlertDialog.cancel();
                                                    }
                                                }).show();
                                    }
                                });
                                return;
                            }
                        }
                    }

                    // A zero handle means the login failed; the record inserted by
                    // addSmartConfigDevice is deleted before the error is shown.
                    if (loginResult.handle == 0L) {
                        DeviceDbManager.getInstance().deleteDevice(doorDevice.getId());
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String errorMsg;
                                switch (loginResult.errorCode) {
                                    case -2147483548:
                                    case -2147483547:
                                    case -2147483531:
                                    case 201:
                                    case 202:
                                    case 217:
                                        // For the grouped error codes, 1 to 5 remaining attempts
                                        // show the count message, which receives the count twice.
                                        // For example, 3 gives the count message, while 0 or 6
                                        // falls through to the provider's error text.
                                        if (loginResult.leftLogTimes > 0 && loginResult.leftLogTimes <= 5) {
                                            errorMsg = String.format(getResources().getString(R.string.device_add_login_error_count), new Object[]{Integer.valueOf(loginResult.leftLogTimes), Integer.valueOf(loginResult.leftLogTimes)});
                                            (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(errorMsg).setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false).show();
                                            break;
                                        }
                                        errorMsg = ProviderLocator.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginResult.errorCode, "");
                                        (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(errorMsg).setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                        break;
                                    case -2147483544:
                                    case 205:
                                        (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(R.string.device_add_lock_tag).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                        break;
                                    default:
                                        errorMsg = ProviderLocator.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginResult.errorCode, "");
                                        DoorDeviceDetailActivity.this.showToast(errorMsg, 0);
                                }

                            }
                        });

                        hideProgress();
                    } else {
                        // The push call happens only when the switch was on. A failed call stores
                        // 0, so the record does not keep a subscription flag the device did not
                        // accept.
                        if (doorDevice.getSubscribe() == 1) {
                            boolean ret = registerPush(doorDevice, loginResult);
                            if (!ret) {
                                doorDevice.setSubscribe(0);
                            } else {
                                doorDevice.setSubscribe(1);
                            }
                            DeviceDbManager.getInstance().updateDevice(doorDevice);
                        }
                        LoginModule.getInstance().deleteDeviceById(doorDevice.getId());
                        // Returns the new id under "gIds" with result 101, the code this file uses
                        // for the smart-config path.
                        finishWithDeviceId(doorDevice.getId());
                        hideProgress();
                    }
                }
            }.start();
        }
    }

    /**
     * This is the older save flow reached from request 127. Unlike connectAndSave, it does not
     * check the device type.
     */
    private void saveAndConnect() {
        // progressShowing blocks a second save while one is running; a tap during the running save
        // is ignored.
        if(!this.progressShowing) {
            this.progressDialog = ProgressDialog.show(this, this.getString(R.string.common_msg_wait), this.getString(R.string.common_msg_connecting));
            this.progressDialog.setCancelable(false);
            this.progressShowing = true;
            (new Thread() {
                public void run() {
                    boolean shouldRollback;
                    DoorDevice device;
                    // A new record is inserted first so the login has an id to work with.
                    // shouldRollback marks that a failed login must delete it again.
                    if(DoorDeviceDetailActivity.this.deviceId == -1) {
                        DoorDeviceDetailActivity.this.saveNewDevice();
                        device = (DoorDevice)DeviceDbManager.getInstance().getDeviceById(DoorDeviceDetailActivity.this.deviceId);
                        shouldRollback = true;
                    } else {
                        // Refuses the save when push is on and the typed address differs from the
                        // loaded one. Both the address field and the serial text are compared
                        // because only one of them is used per mode. Example: in mode SN with a
                        // loaded "ABC", typing "ABD" into the serial text and leaving the address
                        // field empty refuses the save; typing "ABC" lets it through.
                        if(!DoorDeviceDetailActivity.this.addressEdit.getText().toString().trim().equals(DoorDeviceDetailActivity.this.originalAddress) && !DoorDeviceDetailActivity.this.snText.getText().toString().trim().equals(DoorDeviceDetailActivity.this.originalAddress) && DoorDeviceDetailActivity.this.subscribe == 1) {
                            DoorDeviceDetailActivity.this.showToastRes(R.string.door_cancel_prepush, 0);
                            DoorDeviceDetailActivity.this.dismissProgress();
                            return;
                        }

                        // The edited values are set on the loaded copy only and written to the
                        // database at the end, after the login has succeeded. Room fields are not
                        // copied on this path.
                        device = (DoorDevice)DeviceDbManager.getInstance().getDeviceById(DoorDeviceDetailActivity.this.deviceId);
                        device.setDeviceName(DoorDeviceDetailActivity.this.nameEdit.getText().toString().trim());
                        device.setIp(DoorDeviceDetailActivity.this.getIpText(DoorDeviceDetailActivity.this.deviceType).toUpperCase(Locale.US));
                        device.setPort(DoorDeviceDetailActivity.this.portEdit.getText().toString().trim());
                        device.setUserName(DoorDeviceDetailActivity.this.userNameEdit.getText().toString().trim());
                        device.setPassWord(DoorDeviceDetailActivity.this.passwordEdit.getText().toString().trim());
                        device.setDeviceType(DoorDeviceDetailActivity.this.deviceType);
                        device.setSoundOnly(DoorDeviceDetailActivity.this.soundOnly);
                        shouldRollback = false;
                    }

                    LoginHandle loginResult = LoginModule.getInstance().login(device);
                    if(loginResult.handle == 0L) {
                        if(shouldRollback) {
                            DeviceDbManager.getInstance().deleteDevice(DoorDeviceDetailActivity.this.deviceId);
                            DoorDeviceDetailActivity.this.deviceId = -1;
                        }

                        String errorMsg = ProviderLocator.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginResult.errorCode, "");
                        DoorDeviceDetailActivity.this.showToast(errorMsg, 0);
                        DoorDeviceDetailActivity.this.dismissProgress();
                    } else {
                        // Only a newly inserted record with the switch on subscribes here. For
                        // stored records, the switch handler does the subscribing directly.
                        if(shouldRollback && DoorDeviceDetailActivity.this.subscribe == 1) {
                            if(!DoorDeviceDetailActivity.this.subscribePush((Device)device)) {
                                device.setSubscribe(0);
                                DoorDeviceDetailActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DoorDeviceDetailActivity.this.setSubscribeState(false);
                                    }
                                });
                                // A failed subscription deletes the new record and turns the
                                // switch off, and the screen stays open so the user can try again.
                                DeviceDbManager.getInstance().deleteDevice(DoorDeviceDetailActivity.this.deviceId);
                                DoorDeviceDetailActivity.this.deviceId = -1;
                                DoorDeviceDetailActivity.this.dismissProgress();
                                return;
                            }
                            device.setSubscribe(1);
                        }

                        DoorDeviceDetailActivity.this.actionType = INTENT_TYPE_EDIT;
                        LoginModule.getInstance().deleteDeviceById(DoorDeviceDetailActivity.this.deviceId);
                        DeviceDbManager.getInstance().updateDevice(device);
                        Intent returnIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("gIds", DoorDeviceDetailActivity.this.deviceId);
                        returnIntent.putExtras(bundle);
                        // Returns the id under "gIds" with result 1000, the code the non-smart
                        // save paths use.
                        DoorDeviceDetailActivity.this.setResult(1000, returnIntent);
                        DoorDeviceDetailActivity.this.finish();
                        DoorDeviceDetailActivity.this.dismissProgress();
                    }
                }
            }).start();
        }
    }

    /**
     * Checks the fields in a fixed order: name, port, address, then user name and password. The
     * first failure shows its message, moves focus to that field and returns false. true is
     * returned only when every check passes.
     */
    private boolean checkConnectInput() {
        boolean result = false;
        if(nameEdit.getText().toString().trim().length() == 0) {
            this.showToastRes(R.string.dev_msg_name_null, 0);
            nameEdit.requestFocus();
        } else if(!TextCheckUtils.hasNoSpecialSymbols(nameEdit.getText().toString().trim())) {
            this.showToastRes(R.string.common_name_invalid, 0);
            nameEdit.requestFocus();
        } else if(nameEdit.getText().toString().trim().length() > 80) {
            this.showToastRes(R.string.remote_chn_chn_name_too_long, 0);
            nameEdit.requestFocus();
        } else if(!nameEdit.getText().toString().trim().equals(this.savedName) && DeviceDbManager.getInstance().existsByNameAndType(nameEdit.getText().toString().trim(), DEVICE_TYPE_DOOR)) {
            this.showToastRes(R.string.dev_msg_dev_exsit, 0);
            nameEdit.requestFocus();
        } else if(portEdit.getText().toString().length() == 0) {
            this.showToastRes(R.string.dev_msg_port_null, 0);
            portEdit.requestFocus();
        } else {
            int errorId;
            int port;
            try {
                // The port text is parsed without trimming, so a leading or trailing space makes
                // it fail as invalid.
                port = Integer.parseInt(portEdit.getText().toString());
                // Allowed ports run from 1 to 65535. For example, 0 and 65536 are rejected while 1
                // and 65535 pass.
                if(port > 65535 || port <= 0) {
                    errorId = R.string.dev_msg_port_invalid;
                    this.showToastRes(errorId, 0);
                    portEdit.requestFocus();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorId = R.string.dev_msg_port_invalid;
                this.showToastRes(errorId, 0);
                portEdit.requestFocus();
                return false;
            }
            // The empty-address message names the serial field in the serial modes and the address
            // field in the others.
            if(getIpText(deviceType).length() == 0) {
                switch(deviceType) {
                    case DEVICE_IP_TYPE_SN:
                    case DEVICE_IP_TYPE_P2P:
                    case DEVICE_IP_TYPE_SMART:
                        this.showToastRes(R.string.dev_msg_sn_null, 0);
                        snText.requestFocus();
                        break;
                    default:
                        this.showToastRes(R.string.dev_msg_ip_null, 0);
                        addressEdit.requestFocus();
                        break;
                }
            } else if((getIpText(deviceType).equals(savedIp) && portEdit.getText().toString().trim().equals(savedPort))
                    || !DeviceDbManager.getInstance().existsByIpPortType(getIpText(deviceType).toUpperCase(Locale.US), portEdit.getText().toString().trim(), DEVICE_TYPE_DOOR)) {
                if (userNameEdit.getText().toString().trim().length() == 0) {
                    this.showToastRes(R.string.dev_msg_username_null, 0);
                    userNameEdit.requestFocus();
                } else if (!TextCheckUtils.hasNoSpecialSymbols(userNameEdit.getText().toString().trim())) {
                    this.showToastRes(R.string.dev_msg_username_invalid, 0);
                    userNameEdit.requestFocus();
                } else if (!isPasswordValid()) {
                    this.showToastRes(R.string.dev_msg_password_invalid, 0);
                    passwordEdit.requestFocus();
                } else {
                    result = true;
                }
            } else {
                switch(deviceType) {
                    case DEVICE_IP_TYPE_SN:
                    case DEVICE_IP_TYPE_P2P:
                        this.showToastRes(R.string.dev_msg_dev_exsit, 0);
                        snText.requestFocus();
                        break;
                    // In smart mode the serial row is hidden by setRegisterMode, so the toast is
                    // shown without moving focus.
                    case DEVICE_IP_TYPE_SMART:
                        this.showToast(getString(R.string.dev_msg_dev_exsit), 0);
                        break;
                    default:
                        this.showToastRes(R.string.dev_msg_dev_exsit, 0);
                        addressEdit.requestFocus();
                        break;
                }
            }
        }

        return result;
    }

    /**
     * Only the next button, which starts smart config, requires a Wi-Fi connection. A toast is
     * shown when it is missing.
     */
    private boolean checkWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean connected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
        if(!connected) {
            this.showToastRes(R.string.smartconfig_msg_no_wifi, 0);
        }

        return connected;
    }

    /**
     * A lighter check for the cloud path. It leaves out the port and the local duplicate lookups
     * for name and address, and keeps the same name, address, user name and password rules.
     */
    private boolean checkNextInput() {
        boolean result = false;
        if(nameEdit.getText().toString().trim().length() == 0) {
            this.showToastRes(R.string.dev_msg_name_null, 0);
            nameEdit.requestFocus();
        } else if(!TextCheckUtils.hasNoSpecialSymbols(nameEdit.getText().toString().trim())) {
            this.showToastRes(R.string.common_name_invalid, 0);
            nameEdit.requestFocus();
        } else if(nameEdit.getText().toString().trim().length() > 80) {
            this.showToastRes(R.string.remote_chn_chn_name_too_long, 0);
            nameEdit.requestFocus();
        } else if(getIpText(deviceType).length() == 0) {
            switch(deviceType) {
                case DEVICE_IP_TYPE_SN:
                case DEVICE_IP_TYPE_P2P:
                case DEVICE_IP_TYPE_SMART:
                    this.showToastRes(R.string.dev_msg_sn_null, 0);
                    snText.requestFocus();
                    break;
                default:
                    this.showToastRes(R.string.dev_msg_ip_null, 0);
                    addressEdit.requestFocus();
                    break;
            }
        } else if(userNameEdit.getText().toString().trim().length() == 0) {
            this.showToastRes(R.string.dev_msg_username_null, 0);
            userNameEdit.requestFocus();
        } else if(!TextCheckUtils.hasNoSpecialSymbols(userNameEdit.getText().toString().trim())) {
            this.showToastRes(R.string.dev_msg_username_invalid, 0);
            userNameEdit.requestFocus();
        } else if(!isPasswordValid()) {
            this.showToastRes(R.string.dev_msg_password_invalid, 0);
            passwordEdit.requestFocus();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Maps the register mode to the field that holds the address. Serial modes read the serial
     * text and both DDNS modes read the address field, all upper-cased. Domain mode keeps the
     * address as typed. A mode outside the six constants returns null.
     */
    private String getIpText(int deviceType) {
        String ipText = null;
        switch(deviceType) {
            case DEVICE_IP_TYPE_SN:
            case DEVICE_IP_TYPE_P2P:
            case DEVICE_IP_TYPE_SMART:
                ipText = snText.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case DEVICE_IP_TYPE_QUICK:
                ipText = addressEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case DEVICE_IP_TYPE_DAHUA:
                ipText = addressEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case DEVICE_IP_TYPE_DOMIAN:
                ipText = addressEdit.getText().toString().trim();
                break;
        }
        return ipText;
    }

    /**
     * Resets progressShowing only while the dialog is still showing, then drops the dialog
     * reference so a later save can show a new one.
     */
    private void dismissProgress() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
            this.progressShowing = false;
        }
    }

    /**
     * Clears old field errors and writes the saved values into the field that the current mode
     * uses, then sets both switch images. With a room number, the room row replaces user name and
     * password. The label shows showRoomNo, or else roomNo plus one; for example, a stored "0"
     * shows "1". A non-numeric roomNo leaves the label unchanged because the parse error is
     * caught.
     */
    private void fillFields() {
        nameEdit.setError(null);
        addressEdit.setError(null);
        portEdit.setError(null);
        userNameEdit.setError(null);
        passwordEdit.setError(null);

        this.fillOriginalAddress(this.deviceType);
        nameEdit.setText(this.savedName);
        portEdit.setText(this.savedPort);
        userNameEdit.setText(this.savedUserName);
        passwordEdit.setText(this.savedPassword);
        if(subscribe == 1) {
            subscribeImage.setBackgroundResource(R.drawable.common_body_switchon_n);
        } else {
            subscribeImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
        }
        if(soundOnly == 1) {
            soundOnlyImage.setBackgroundResource(R.drawable.common_body_switchon_n);
        } else {
            soundOnlyImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
        }

        if (this.roomNo != null && !this.roomNo.equals("")) {
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
            roomNoRow.setVisibility(View.VISIBLE);
            int roomNum;
            try {
                if(this.showRoomNo != null && !"".equals(this.showRoomNo)) {
                    roomNoName.setText(this.showRoomNo);
                }else{
                    roomNum = Integer.parseInt(this.roomNo) + 1;
                    roomNoName.setText("" + roomNum);
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the id under "gIds" with result 101, the same code onAddSucceeded uses for smart
     * mode.
     */
    public void finishWithDeviceId(int deviceId) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("gIds", deviceId);
        returnIntent.putExtras(bundle);
        this.setResult(101, returnIntent);
        this.finish();
    }

    /**
     * The reverse of getIpText: it puts the saved address into the field that the given mode
     * reads. Any other mode writes nothing.
     */
    private void fillOriginalAddress(int deviceType) {
        switch(deviceType) {
            case DEVICE_IP_TYPE_SN:
            case DEVICE_IP_TYPE_P2P:
            case DEVICE_IP_TYPE_SMART:
                snText.setText(this.savedIp);
                break;
            case DEVICE_IP_TYPE_QUICK:
                addressEdit.setText(this.savedIp);
                break;
            case DEVICE_IP_TYPE_DAHUA:
                addressEdit.setText(this.savedIp);
                break;
            case DEVICE_IP_TYPE_DOMIAN:
                addressEdit.setText(this.savedIp);
                break;
        }
    }

    /**
     * Keeps the subscribe field and the switch image in step. It touches a view, so the worker
     * threads call it through runOnUiThread.
     */
    private void setSubscribeState(boolean subscribeState){
        if(subscribeState){
            this.subscribe = 1;
            subscribeImage.setBackgroundResource(R.drawable.common_body_switchon_n);
        }else{
            this.subscribe = 0;
            subscribeImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
        }
    }

    @Override
    public boolean isSyncRequired() {
        return false;
    }


    /**
     * Stores the mode and shows only the rows that mode needs. The port row appears only in domain
     * mode, and the serial row only in SN and P2P. Smart mode hides all three and copies the
     * "devSN" extra into the serial text that getIpText reads. An unknown mode changes no rows and
     * sets an empty label.
     */
    private void setRegisterMode(int mode) {
        this.deviceType = mode;
        String modeName = null;
        switch(this.deviceType) {
            case DEVICE_IP_TYPE_SN:
            case DEVICE_IP_TYPE_P2P:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.VISIBLE);
                modeName = this.getString(R.string.p_to_p);
                break;
            case DEVICE_IP_TYPE_QUICK:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                modeName = this.getString(R.string.quick_ddns);
                break;
            case DEVICE_IP_TYPE_DAHUA:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                modeName = this.getString(R.string.dahua_ddns);
                break;
            case DEVICE_IP_TYPE_DOMIAN:
                portRow.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                modeName = this.getString(R.string.ip_domian);
                break;
            case DEVICE_IP_TYPE_SMART:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.GONE);
                String deviceSN = getIntent().getStringExtra("devSN");
                snText.setText(deviceSN);
                // Adding in smart mode swaps preview and save for the next button, which needs
                // Wi-Fi. Editing in smart mode hides both preview and next.
                if(actionType.equals(INTENT_TYPE_ADD)) {
                    registerModeRow.setVisibility(View.GONE);
                    previewButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.INVISIBLE);
                }else if(actionType.equals(INTENT_TYPE_EDIT)) {
                    previewButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                }
                modeName = this.getString(R.string.dev_type_smart_cinfig);
                break;
            default:
                break;
        }

        this.registerModeText.setText(modeName);
    }

    /**
     * In the two DDNS modes, the hint is the domain suffix, and an address field holding only a
     * suffix is cleared. Focusing an empty field inserts the suffix with the cursor at position 0,
     * so the host name is typed in front of it. For example, typing "cam1" gives
     * "cam1.fastddns.example". In the other modes the hint is null.
     */
    private void initAddressHint() {
        String hintText = null;
        switch(deviceType) {
            case DEVICE_IP_TYPE_QUICK:
                hintText = ".fastddns.example";
                break;
            case DEVICE_IP_TYPE_DAHUA:
                hintText = ".vendorddns.example";
                break;
        }

        addressEdit.setHint(hintText);

        String text = addressEdit.getText().toString().trim();
        if (".vendorddns.example".equals(text) || ".fastddns.example".equals(text)) {
            addressEdit.setText("");
        }

        final String defaultHint = hintText;
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(addressEdit.getText().toString().length() == 0 && hasFocus) {
                    addressEdit.setText(defaultHint);
                    addressEdit.setSelection(0);
                }

            }
        });
    }

    /**
     * initTitleBar runs first because it binds the save, preview and next buttons, which
     * setRegisterMode changes later.
     */
    private void bindViews() {
        this.initTitleBar();
        portRow = this.findViewById(R.id.port_row);
        snRow = this.findViewById(R.id.sn_row);
        addressRow = this.findViewById(R.id.address_row);
        nameEdit = (ClearPasswordEditText)this.findViewById(R.id.device_edit_name);
        nameEdit.setNeedEye(false);
        addressEdit = (ClearPasswordEditText)this.findViewById(R.id.device_edit_address);
        addressEdit.setNeedEye(false);
        snText = (TextView)this.findViewById(R.id.device_edit_sn);
        portEdit = (ClearPasswordEditText)this.findViewById(R.id.device_edit_port);
        portEdit.setNeedEye(false);
        userNameEdit = (ClearPasswordEditText)this.findViewById(R.id.device_edit_user_name);
        userNameEdit.setNeedEye(false);
        passwordEdit = (ClearPasswordEditText)this.findViewById(R.id.device_edit_password);
        passwordEdit.setNeedEye(true);
        usernameRow = this.findViewById(R.id.username_row);
        passwordRow = this.findViewById(R.id.password_row);
        roomNoRow = findViewById(R.id.roomNoRow);
        roomNoName = (TextView)findViewById(R.id.room_no_name);

        subscribeImage = (ImageView)findViewById(R.id.subscribeitemimage);
        subscribeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the switch acts on the device at once from a worker thread:
                // cancelPush when on and subscribePush when off. The record and the image change
                // only on success, so the switch shows what the device accepted. In add mode only
                // the local flag flips, and the subscription is made when the device is saved.
                if (actionType.equals(INTENT_TYPE_EDIT)) {
                    progressDialog = ProgressDialog.show(DoorDeviceDetailActivity.this,
                            DoorDeviceDetailActivity.this.getString(R.string.common_msg_wait),
                            DoorDeviceDetailActivity.this.getString(R.string.common_msg_connecting));
                    progressDialog.setCancelable(false);
                    progressShowing = true;
                    new Thread() {
                        public void run() {
                            DoorDevice device = (DoorDevice)DeviceDbManager.getInstance().getDeviceById(deviceId);
                            if (subscribe == 1) {

                                boolean success = cancelPush(device);
                                if (success) {
                                    device.setSubscribe(0);
                                    DeviceDbManager.getInstance().updateDevice(device);
                                    DoorDeviceDetailActivity.this.runOnUiThread(new Runnable() {
                                        public void run() {
                                            setSubscribeState(false);
                                        }
                                    });
                                    DoorDeviceDetailActivity.this.showToastRes(R.string.push_cancel_push, 20000);
                                }
                                dismissProgress();
                            } else {
                                boolean success = subscribePush(device);
                                if (success) {
                                    device.setSubscribe(1);
                                    DeviceDbManager.getInstance().updateDevice(device);
                                    DoorDeviceDetailActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setSubscribeState(true);
                                        }
                                    });
                                    DoorDeviceDetailActivity.this.showToastRes(R.string.push_push_success, 20000);
                                }
                                dismissProgress();
                            }
                        }
                    }.start();
                } else {
                    subscribe = (subscribe == 1)?0:1;
                    if(subscribe == 1) {
                        subscribeImage.setBackgroundResource(R.drawable.common_body_switchon_n);
                    } else {
                        subscribeImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
                    }
                }
            }
        });

        soundOnlyImage = (ImageView)findViewById(R.id.soundOnlyImage);
        soundOnlyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundOnly = (soundOnly == 1)?0:1;
                if(soundOnly == 1) {
                    soundOnlyImage.setBackgroundResource(R.drawable.common_body_switchon_n);
                } else {
                    soundOnlyImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
                }
            }
        });
        soundOnlyRow = this.findViewById(R.id.soundOnly);
        this.registerModeText = (TextView)this.findViewById(R.id.register_mode_text);
        this.registerModeRow = this.findViewById(R.id.register_mode_row);
    }

    /**
     * In add mode the title follows the register mode. In edit mode it is the "name" extra. The
     * save button is made visible here, but setRegisterMode runs later in onCreate and may hide it
     * again for a smart add.
     */
    private void initTitleBar() {
        backButton = (ImageView)findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        TextView centerTextView = (TextView)findViewById(R.id.title_center);
        String title = null;
        if(actionType.equals(INTENT_TYPE_ADD)) {
            switch(deviceType) {
                case DEVICE_IP_TYPE_SN:
                case DEVICE_IP_TYPE_P2P:
                    title = this.getString(R.string.p_to_p);
                    break;
                case DEVICE_IP_TYPE_QUICK:
                    title = this.getString(R.string.quick_ddns);
                    break;
                case DEVICE_IP_TYPE_DAHUA:
                    title = this.getString(R.string.dahua_ddns);
                    break;
                case DEVICE_IP_TYPE_DOMIAN:
                    title = this.getString(R.string.ip_domian);
                    break;
                case DEVICE_IP_TYPE_SMART:
                    title = this.getString(R.string.dev_type_smart_cinfig);
                    break;
            }
        } else {
            title = this.getIntent().getStringExtra("name");
        }

        centerTextView.setText(title);
        saveButton = (ImageView)findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        previewButton = findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(this);

        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Set while a blocking progress dialog from a save or from the switch is up, and cleared by
     * dismissProgress. It stops a second save from starting.
     */
    private boolean progressShowing;
    /**
     * Lets exitPage warn about unsaved input only once for each screen.
     */
    private boolean hintShown;
    private static final int DEFAULT_PORT = 37777;
    private static final int DEFAULT_CHANNEL_COUNT = 1;
    private static final int MAX_PASSWORD_LENGTH = 32;

    private AddDevicePresenter devicePresenter;
    private static final String INTENT_TYPE_ADD = "add";
    private static final String INTENT_TYPE_EDIT = "edit";
    private static final String FILTER_DB_STRING = "DB";
    private static final String FILTER_DS_STRING = "DS";
    /**
     * Register-mode values. They are stored as the record's deviceType, passed in as the
     * "deviceType" extra, and used by getIpText, setRegisterMode and the checks.
     */
    private static final int DEVICE_IP_TYPE_SMART = 5;
    private static final int DEVICE_IP_TYPE_P2P = 4;
    private static final int DEVICE_IP_TYPE_SN = 0;
    private static final int DEVICE_IP_TYPE_QUICK = 1;
    private static final int DEVICE_IP_TYPE_DAHUA = 2;
    private static final int DEVICE_IP_TYPE_DOMIAN = 3;
    /**
     * Record type used in the duplicate lookups. It matches the setType(1) call in both record
     * builders.
     */
    private static final int DEVICE_TYPE_DOOR = 1;

    // scanned result: ip, user name, password, room number
    private String[] roomInfo;

    /**
     * Hides the progress dialog, then runs the full local check and adds the device locally. Smart
     * mode uses addSmartConfigDevice and every other mode uses connectAndSave(true), which
     * finishes the screen on success.
     */
    @Override
    public void onAddCancelled() {
        hideProgress();
        boolean valid = this.checkConnectInput();
        if(valid) {
            if(this.deviceType == DEVICE_IP_TYPE_SMART){
                this.addSmartConfigDevice();
            } else {
                this.connectAndSave(true);
            }
        }
    }
    /**
     * Shows the same code-to-message mapping as the worker-thread login failures. It builds
     * dialogs directly, so it has to be called on the UI thread. For example, a left count of 2
     * with code 201 shows the count message.
     */
    @Override
    public void onLoginFailed(int errorCode, int leftLogTime) {
        hideProgress();
        switch(errorCode) {
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217:
                if(leftLogTime > 0 && leftLogTime <= 5) {
                    String errorMsg = String.format(this.getResources().getString(R.string.device_add_login_error_count), new Object[]{Integer.valueOf(leftLogTime), Integer.valueOf(leftLogTime)});
                    (new CommonAlertDialog.Builder(this)).setMessage(errorMsg).setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
                } else {
                    String errorMsgx = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, errorCode, "");
                    (new CommonAlertDialog.Builder(this)).setMessage(errorMsgx).setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
                }
                break;
            case -2147483544:
            case 205:
                (new CommonAlertDialog.Builder(this)).setMessage(R.string.device_add_lock_tag).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
                break;
            default:
                String errorMsg = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, errorCode, "");
                this.showToast(errorMsg, 0);
        }

    }

    /**
     * Finishes with cloud preview data: previewType "cloud" and the serial. The result is 101 in
     * smart mode and 1000 otherwise, matching the local paths.
     */
    @Override
    public void onAddSucceeded(String deviceSN) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("previewType", "cloud");
        returnIntent.putExtra("deviceSN", deviceSN);
        if(this.deviceType == DEVICE_IP_TYPE_SMART){
            this.setResult(101, returnIntent);
        }else{
            this.setResult(1000, returnIntent);
        }
        this.finish();
    }

    @Override
    public void onSyncBinding(List<String> bindingInfo, String groupId) {

    }

    /**
     * Receives the result of the VtoCallInfoTask started after a scan. Success means requestId 0
     * with a call-info object, and any other result shows requestId as an error code. On success
     * with a scanned room number, it hides the credential rows, fills user name and password from
     * the scan and computes the room label.
     */
    @Override
    public void onCallInfo(int requestId, Object info) {
        hideProgress();
        if(requestId != 0 || !(info instanceof CFG_VTO_CALL_INFO_EXTEND)) {
            String errorMsg = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, requestId, "");
            this.showToast(errorMsg, 0);
            return;
        }

        if(roomNo != null && !roomNo.equals("")) {
            if(roomInfo.length != 4) {
                return;
            }

            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
            roomNoRow.setVisibility(View.VISIBLE);

            userNameEdit.setText(roomInfo[1]);
            passwordEdit.setText(roomInfo[2]);

            CFG_VTO_CALL_INFO_EXTEND callInfo = (CFG_VTO_CALL_INFO_EXTEND)info;
            // Under room rule 1, each hundred of the scanned number shifts the index by rnum.
            // Example: nMaxExtensionIndex 2 gives count 3 and rnum 99/3 = 33. A scanned "102"
            // splits into 1 and 2, so showRoom is 2 + 1*33 = 35 and the label shows "36".
            if(callInfo.emRoomRule == 1) {
                int count = callInfo.nMaxExtensionIndex + 1;
                int rnum = 99 / count;
                int curRoomNo = Integer.valueOf(roomInfo[3]);
                int curRnum = curRoomNo / 100;
                int curBnum = curRoomNo % 100;
                int showRoom = curBnum + (curRnum * rnum);
                showRoomNo = "" + (showRoom + 1);
            } else {
                // Other rules show the room number plus one; for example, "5" becomes "6".
                showRoomNo = (Integer.parseInt(roomNo) + 1) + "";
            }

            try {
                roomNoName.setText(showRoomNo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the presenter's error codes 700 to 707 to messages. Codes 702 and 703 carry their
     * message text as the object. Any other code only hides the progress dialog.
     */
    @Override
    public void onError(int errorCode, Object object) {
        hideProgress();
        switch(errorCode) {
            case 700:
                this.showToastRes(R.string.cloud_add_device_no_register, 0);
                break;
            case 701:
                this.showToastRes(R.string.cloud_add_device_bound_by_self, 0);
                break;
            case 702:
                this.showToast((String)object, 0);
                break;
            case 703:
                this.showToast((String)object, 0);
                break;
            case 704:
                this.showToastRes(R.string.cloud_add_device_p2p_offline, 0);
                break;
            case 705:
                this.showToast(this.getResources().getString(R.string.common_connect_failed), 0);
                break;
            case 706:
                this.showToastRes(R.string.cloud_add_device_not_support, 0);
                break;
            case 707:
                this.showToastRes(R.string.door_us_db_tips, 0);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the cloud add flow. back_device_list "true" passes its extras on with result
        // 1000. Otherwise the serial of the returned device entity is returned as a cloud preview.
        if(requestCode == 156 && resultCode == RESULT_OK){
            if(data != null){
                String backToDeviceList = data.getStringExtra("back_device_list");
                if(backToDeviceList != null && backToDeviceList.equals("true")){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtras(data);
                    this.setResult(1000, returnIntent);
                    this.finish();
                }else{
                    DeviceEntity deviceEntity = (DeviceEntity)data.getSerializableExtra("deviceEntity_back");
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("previewType", "cloud");
                    returnIntent.putExtra("deviceSN", deviceEntity.getSN());
                    setResult(1000, returnIntent);
                    this.finish();
                }
            }
        } else {
            // A result 101 from request 127 saves through saveAndConnect, and request 126 passes
            // its extras on with result 200.
            if(requestCode == 127 && resultCode == 101) {
                this.saveAndConnect();
            } else if(requestCode == 126) {
                if(data != null){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtras(data.getExtras());
                    this.setResult(200, returnIntent);
                    this.finish();
                }
            } else if(resultCode == RESULT_OK) {
                // Any other OK result is treated as a scan result, for example from the request
                // 124 that onTDCodeClick starts.
                Bundle bundle = data.getExtras();
                String ip = bundle.getString("result");
                // A result with four comma-separated parts gives address, user name, password and
                // room. A plain serial without a comma splits into one part and is kept as the
                // address.
                this.roomInfo = ip.split(",");
                if(roomInfo != null && roomInfo.length == 4) {
                    ip = roomInfo[0];
                    roomNo = roomInfo[3];
                    this.showProgress(R.string.common_msg_wait, false);
                    DoorDevice baseDevice = new DoorDevice();
                    UUID uuid = UUID.randomUUID();
                    baseDevice.setUid(uuid.toString().trim());
                    baseDevice.setType(1);
                    baseDevice.setDeviceName("Default");
                    baseDevice.setIp(roomInfo[0]);
                    baseDevice.setPort("37777");
                    baseDevice.setUserName(roomInfo[1]);
                    baseDevice.setPassWord(roomInfo[2]);
                    baseDevice.setDeviceType(0);
                    CFG_VTO_CALL_INFO_EXTEND callInfo = new CFG_VTO_CALL_INFO_EXTEND();
                    // The temporary device is not stored; it only lets VtoCallInfoTask read the
                    // call settings, which come back through onCallInfo.
                    new VtoCallInfoTask(baseDevice, this, callInfo).execute(new String[0]);
                }

                // Always switches to SN mode, so the scanned text belongs in the serial field.
                this.setRegisterMode(DEVICE_IP_TYPE_SN);
                if(!TextUtils.isEmpty(ip)) {
                    snText.setError(null);
                }
                boolean isDB = bundle.getBoolean("isDB", false);
                // isDB comes from the scanner's result. Without a cloud account requirement it
                // stops after a toast, and the serial field stays unfilled.
                if(!OEMMoudle.instance().isNeedCloudAccount() && isDB){
                    showToastRes(R.string.door_us_db_tips, 0);
                    return;
                }

                String token = ProviderLocator.getAccountProvider().getAccessToken();
                // An isDB device without a token gets the cloud login dialog instead of a filled
                // serial field. With a token, or for a non-isDB device, the serial is filled.
                if(isDB && TextUtils.isEmpty(token)){
                    new CommonAlertDialog.Builder(this)
                            .setMessage(R.string.door_db_tips)
                            .setCancelable(false)
                            .setConfirmButton(R.string.door_db_tip_go_login, new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                                    String app_id = ProviderLocator.getAppProvider().getAppId();
                                    String name = AppUtils.getVersionName(DoorDeviceDetailActivity.this);
                                    ProviderLocator.getSaasProvider().loginByPhone(app_id,"phone","","","",name,1);

                                    String[] result = ProviderLocator.getAccountProvider().getAccountInfo();
                                    ProviderLocator.getAppProvider().setAppCredentials(result[0],result[1]);
                                    ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").
                                            withInt("from", 11).greenChannel().navigation(getApplicationContext());
                                }
                            })
                            .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                                    commonAlertDialog.cancel();
                                }
                            }).show();
                }else{
                    this.snText.setText(ip);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Save and preview share one path. Editing always saves locally. Adding with a token in a
        // serial mode is sent to the presenter after checkNextInput. Any other add is checked by
        // checkConnectInput and saved locally.
        if(v.getId() == R.id.preview_btn || v.getId() == R.id.title_right_image) {
            if (actionType.equals(INTENT_TYPE_EDIT)) {
                if (checkConnectInput()) {
                    connectAndSave(true);
                }
            } else if(!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccessToken()) &&
                    (deviceType == DEVICE_IP_TYPE_P2P ||deviceType == DEVICE_IP_TYPE_SN||deviceType == DEVICE_IP_TYPE_SMART)){
                if(checkNextInput()){
                    this.showProgress(R.string.common_msg_wait,false);
                    // Both presenter calls get the same trimmed, upper-cased serial, and
                    // createDeviceEntity is called before checkDevice.
                    devicePresenter.createDeviceEntity(snText.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(),1,1);
                    devicePresenter.checkDevice(snText.getText().toString().trim().toUpperCase(Locale.US));
                }
            } else {
                if (checkConnectInput()) {
                    connectAndSave(true);
                }
            }
        } else if (v.getId() == R.id.next_btn) {
            // The next button needs Wi-Fi first, then splits like save. The local branch goes
            // through addSmartConfigDevice instead of connectAndSave.
            if(checkWifiConnected()){
                if(!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccessToken()) &&
                        (deviceType == DEVICE_IP_TYPE_P2P ||deviceType == DEVICE_IP_TYPE_SN||deviceType == DEVICE_IP_TYPE_SMART)){
                    if(checkNextInput()){
                        this.showProgress(R.string.common_msg_wait,false);
                        devicePresenter.createDeviceEntity(snText.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(),1,1);
                        devicePresenter.checkDevice(snText.getText().toString().trim().toUpperCase(Locale.US));
                    }
                }else{
                    if(checkConnectInput()){
                        addSmartConfigDevice();
                    }
                }
            }
        }
    }

    /**
     * Inserts a new record built from the form and reads its id from the "devices" sequence. A -1
     * sequence value leaves deviceId unchanged. It caches the saved values so later checks treat
     * them as the record's own. Exceptions are only printed, so the caller's getDeviceById may
     * then be given -1.
     */
    private void saveNewDevice() {
        try {
            DoorDevice device = createDevice(true);
            DeviceDbManager.getInstance().insertDevice(device);
            int newDeviceId = DBHelper.getInstance().getSequenceValue("devices");
            if(newDeviceId != -1) {
                deviceId = newDeviceId;
            }

            savedName = device.getDeviceName();
            savedIp = device.getIp();
            savedPort = device.getPort();
            savedUserName = device.getUserName();
            savedPassword = device.getPassWord();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each field's current error text again so that error markers are redrawn after a
     * configuration change.
     */
    private void refreshErrors() {
        nameEdit.setError(nameEdit.getError());
        addressEdit.setError(addressEdit.getError());
        portEdit.setError(portEdit.getError());
        userNameEdit.setError(userNameEdit.getError());
        passwordEdit.setError(passwordEdit.getError());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.refreshErrors();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_door_device_edit);
        getWindow().setSoftInputMode(18);
        initParams();
        bindViews();
        initAddressHint();
        // Adding hides the sound-only row and fills a default user name and a unique default name.
        // Editing loads the stored record and renames the start button to save and log in.
        if(this.actionType.equals(INTENT_TYPE_ADD)) {
            this.soundOnlyRow.setVisibility(View.GONE);
            userNameEdit.setText("admin");
            String deviceName = DeviceDbManager.getInstance().generateUniqueName("Device", 1);
            nameEdit.setText(deviceName);
        } else if(actionType.equals(INTENT_TYPE_EDIT)) {
            this.soundOnlyRow.setVisibility(View.VISIBLE);
            this.deviceId = this.getIntent().getIntExtra("id", -1);
            this.loadDevice(this.deviceId);
            DoorDevice device = (DoorDevice)DeviceDbManager.getInstance().getDeviceById(deviceId);
            if(device.getSubscribe() == 0) {
                subscribeImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
            }
            ((TextView)this.findViewById(R.id.start_preview_btn_text)).setText(R.string.device_function_edit_save_and_login);
        }
        // Runs after loading so that, in edit mode, the stored mode chooses the rows.
        this.setRegisterMode(this.deviceType);
        streamTypes = new String[]{this.getString(R.string.dev_stream_main), this.getString(R.string.dev_stream_extra)};
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, streamTypes)
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog still attached to this window before the activity goes away.
        this.dismissProgress();
        super.onDestroy();
    }

    /**
     * Leaving with an unsaved but filled-in form is stopped once with a warning, and the second
     * attempt leaves. Leaving sets RESULT_CANCELED and plays the slide-back animation.
     */
    private void exitPage() {
        if(deviceId == -1) {
            // warn once when every connection field is filled but the device is not saved yet
            if(nameEdit.getText().toString().length() > 0
                    && this.getIpText(this.deviceType).length() > 0
                    && portEdit.getText().toString().length() > 0
                    && userNameEdit.getText().toString().length() > 0
                    && !this.hintShown) {
                this.hintShown = true;
                this.showToastRes(R.string.dev_msg_no_preview, 0);
                return;
            }
        }

        this.setResult(RESULT_CANCELED);
        this.finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the preview overlay if it is shown and otherwise
        // leaves the page; either way the event is consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(previewOverlay != null && previewOverlay.getVisibility() == View.VISIBLE) {
                previewOverlay.setVisibility(View.GONE);
                // Records in the local data provider that the overlay was closed.
                ProviderLocator.getDMSSLocalDataProvider().setPreviewOverlayShown(false);
            } else {
                this.exitPage();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    /**
     * Local save used by the add and edit buttons. Compared with saveAndConnect, it also copies
     * room fields when editing, rejects DB and DS device types, and syncs edits to the cloud.
     * exitAfterSave only affects the add branch.
     */
    private void connectAndSave(final boolean exitAfterSave) {
        if (!this.progressShowing) {
            this.progressDialog = ProgressDialog.show(this, this.getString(R.string.common_msg_wait), this.getString(R.string.common_msg_connecting));
            this.progressDialog.setCancelable(false);
            this.progressShowing = true;
            (new Thread() {
                public void run() {
                    boolean shouldRollback = false;
                    DoorDevice device;
                    LoginModule.getInstance().deleteDeviceById(deviceId);

                    if (deviceId == -1) {
                        shouldRollback = true;
                        saveNewDevice();
                        device = (DoorDevice)DeviceDbManager.getInstance().getDeviceById(deviceId);
                    } else {
                        // Same address guard as in saveAndConnect: while push is on, an address
                        // that differs from the loaded one is refused.
                        if (!addressEdit.getText().toString().trim().equals(originalAddress) && !snText.getText().toString().trim().equals(originalAddress) && subscribe == 1) {
                            showToastRes(R.string.door_cancel_prepush, 0);
                            dismissProgress();
                            return;
                        }

                        device = (DoorDevice)DeviceDbManager.getInstance().getDeviceById(deviceId);
                        device.setDeviceName(nameEdit.getText().toString().trim());
                        device.setIp(getIpText(deviceType).toUpperCase(Locale.US));
                        device.setPort(portEdit.getText().toString().trim());
                        device.setUserName(userNameEdit.getText().toString().trim());
                        device.setPassWord(passwordEdit.getText().toString().trim());
                        device.setDeviceType(deviceType);
                        device.setSoundOnly(soundOnly);
                        // Unlike saveAndConnect, the edit path here writes the current room number
                        // and its display form as well.
                        device.setmRoomNo(roomNo);
                        device.setmShowRoomNo(showRoomNo);
                    }

                    final LoginHandle loginResult = LoginModule.getInstance().login(device);
                    if (loginResult.handle != 0L) {
                        StringBuffer typeBuffer = new StringBuffer();
                        SDKDEV_VERSION_INFO sdkdev_version_info = new SDKDEV_VERSION_INFO();

                        if (INetSDK.QueryDevState(loginResult.handle, 15, sdkdev_version_info, 5000)) {
                            typeBuffer.append(BitMaskUtils.getDeviceTypeName(sdkdev_version_info.szDevType));
                            String typeName = String.valueOf(typeBuffer);

                            // A DB or DS device is deleted in both add and edit mode, so an edited
                            // record is removed too. deviceId returns to -1.
                            if (typeName.contains(FILTER_DB_STRING) || typeName.contains(FILTER_DS_STRING)) {
                                DeviceDbManager.getInstance().deleteDevice(deviceId);
                                deviceId = -1;
                                dismissProgress();

                                if(!OEMMoudle.instance().isNeedCloudAccount()){
                                    showToastRes(R.string.door_us_db_tips, 0);
                                    return;
                                }
                                // Domain mode gets a toast only: without a token it asks for the
                                // cloud login, and with one it shows a different tip. The other
                                // modes get the login dialog.
                                if(DoorDeviceDetailActivity.this.deviceType == DEVICE_IP_TYPE_DOMIAN){
                                    if(TextUtils.isEmpty(ProviderLocator.getAccountProvider().getAccessToken())) {
                                        showToastRes(R.string.door_db_tips, 0);
                                        return;
                                    }
                                    showToastRes(R.string.door_db_login_tips,0);
                                    return;
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)
                                                .setMessage(R.string.door_db_tips)
                                                .setCancelable(false)
                                                .setConfirmButton(R.string.door_db_tip_go_login, new CommonAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                                                        String app_id = ProviderLocator.getAppProvider().getAppId();
                                                        String name = AppUtils.getVersionName(DoorDeviceDetailActivity.this);
                                                        ProviderLocator.getSaasProvider().loginByPhone(app_id,"phone","","","",name,1);
                                                        String[] result = ProviderLocator.getAccountProvider().getAccountInfo();
                                                        ProviderLocator.getAppProvider().setAppCredentials(result[0],result[1]);
                                                        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                                                                .withInt("from", 11).greenChannel().navigation(getApplicationContext());
                                                    }
                                                })
                                                .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                                                        commonAlertDialog.cancel();
                                                    }
                                                }).show();
                                    }
                                });
                                return;
                            }
                        }

                    }

                    // Only a newly inserted record is rolled back on a failed login; an edited
                    // record stays as stored.
                    if (loginResult.handle == 0L) {
                        if (shouldRollback) {
                            DeviceDbManager.getInstance().deleteDevice(deviceId);
                            deviceId = -1;
                        }

                        dismissProgress();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String errorMsg;
                                switch (loginResult.errorCode) {
                                    case -2147483548:
                                    case -2147483547:
                                    case -2147483531:
                                    case 201:
                                    case 202:
                                    case 217:
                                        if (loginResult.leftLogTimes > 0 && loginResult.leftLogTimes <= 5) {
                                            errorMsg = String.format(getResources().getString(R.string.device_add_login_error_count), new Object[]{Integer.valueOf(loginResult.leftLogTimes), Integer.valueOf(loginResult.leftLogTimes)});
                                            (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(errorMsg).setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false).show();
                                            break;
                                        }

                                        errorMsg = ProviderLocator.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginResult.errorCode, "");
                                        (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(errorMsg).setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                        break;
                                    case -2147483544:
                                    case 205:
                                        (new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this)).setMessage(R.string.device_add_lock_tag).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                        break;
                                    default:
                                        errorMsg = ProviderLocator.getDMSSMainProvider().getErrorMessage(DoorDeviceDetailActivity.this, loginResult.errorCode, "");
                                        DoorDeviceDetailActivity.this.showToast(errorMsg, 0);
                                }

                            }
                        });
                    } else if (actionType.equals(INTENT_TYPE_EDIT)) {
                        // An edit is written locally first. The cloud copy is updated only when
                        // the OEM needs syncing and a token exists.
                        DeviceDbManager.getInstance().updateDevice(device);

                        String accessToken = ProviderLocator.getAccountProvider().getAccessToken();
                        if(OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(accessToken)) {
                            CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo(ProviderLocator.getAccountProvider().getUserId(), device.getDeviceType(), device.getType(), device.getIp(), device.getPort(), device.getUserName(), device.getPassWord(), device.getDeviceName(), device.getChannelCount(), device.getPreviewType(), device.getPlaybackType(), 0, "", "");
                            // The cloud record takes sound-only as the text "true" or "false"
                            // instead of 1 or 0.
                            cloudDeviceInfo.setSoundOnly(device.getSoundOnly() == 0 ? "false" : "true");
                            cloudDeviceInfo.setRoomNo(device.getmRoomNo());
                            cloudDeviceInfo.setShowRoomNo(device.getmShowRoomNo());
                            try {
                                // Waits up to 15 seconds for the cloud update. A false result
                                // keeps the screen open after a toast. A BusinessException is only
                                // printed, and the screen then finishes, which leaves onDestroy to
                                // close the progress dialog.
                                boolean result = ProviderLocator.getSaasProvider().modifyDevice(cloudDeviceInfo, 15 * 1000);
                                LogHelper.d("blue", " modify result = " + result, null);
                                if (!result) {
                                    DoorDeviceDetailActivity.this.showToastRes(R.string.emap_save_failed, 0);
                                    dismissProgress();
                                    return;
                                }

                            } catch (BusinessException e) {
                                e.printStackTrace();
                            }
                        }

                        DoorDeviceDetailActivity.this.finish();
                    } else {
                        // After a successful add, later saves on this screen take the edit branch.
                        // The first channel is named "Channel 01".
                        actionType = INTENT_TYPE_EDIT;

                        ChannelManager.getInstance().updateChannelNames(deviceId, new String[]{"Channel 01"});

                        // With push switched on, the new device is subscribed now; the stored flag
                        // becomes 0 when that fails, so it never claims a subscription not made.
                        if (device.getSubscribe() == 1 && !subscribePush(device)) {
                            device.setSubscribe(0);
                            DeviceDbManager.getInstance().updateDevice(device);
                        }

                        // With exitAfterSave false, the record keeps the state saveNewDevice
                        // inserted (and the push result) and the screen stays open.
                        if(exitAfterSave) {
                            DeviceDbManager.getInstance().updateDevice(device);
                            Intent returnIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putInt("gIds", deviceId);
                            returnIntent.putExtras(bundle);
                            setResult(1000, returnIntent);
                            finish();
                        }
                        dismissProgress();
                    }

                }
            }).start();
        }
    }

    /**
     * Runs on the main thread for a BundleEvent. When the bundle has address info, it decodes it
     * into the service address and starts a device-list refresh. With a token, it sets up the REST
     * API with the user key, for example "uuid\x" for user name "x", and the phone's client
     * details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BundleEvent event) {
        LogHelper.d("blue", "GoLoginSuccessEvent receive", null);
        String addressInfo = event.getBundle().getString("serviceAddressInfo");
        if(addressInfo != null) {
            String address = AddressInfoUtils.decodeAddressInfo(addressInfo);
            ProviderLocator.getDMSSMainProvider().setServiceAddress(address);
            String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
            String token = ProviderLocator.getAccountProvider().getAccessToken();
            new DeviceListTask(this, userName, token, null).execute(new String[]{""});
        }

        String accessToken = ProviderLocator.getAccountProvider().getAccessToken();
        if(!TextUtils.isEmpty(accessToken)) {
            String appName = AppUtils.getVersionName(this);
            String userName = ProviderLocator.getAccountCustomProvider().getUsername(3);
            StringBuilder sb = new StringBuilder();
            sb.append("uuid").append("\\").append(userName);

            LCSDK_RestApi.getInstance().init(ProviderLocator.getAppProvider().getAppId(), 1, sb.toString(), accessToken);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone", appName, Build.VERSION.RELEASE, Build.BRAND, "");
        }
    }

    /**
     * Asks for the camera permission. Only a grant opens the scanner, with request code 124, and
     * its OK result is handled by the scan branch of onActivityResult. Deny and close do nothing.
     */
    public void onTDCodeClick(View view) {
        HiPermission.create(this)
                .checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onDeny(String permission, int position) {

                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        Intent startIntent = new Intent(DoorDeviceDetailActivity.this, CaptureActivity.class);
                        startActivityForResult(startIntent, 124);
                    }
                });
    }
}
