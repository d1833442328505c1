/*
 * Adds, edits and removes an alarm device record from a form holding a name, a serial, a user name
 * and a password. Intent extras choose the behaviour: "action" (0 edits the stored device, 1 adds
 * one), "deviceType" (3 means an alarm box) and "type" (selects the title and how the serial is
 * read). Each button first validates the form with checkInput. Background threads then store the
 * record through DeviceDbManager and log in through LoginModule. On success they load alarm parts,
 * sync NTP and turn push on or off through FcmPushSender, and finish with result code 101 and the
 * box id. currentDeviceId stays -1 until a record exists, and a failed login of a device just
 * added deletes its record again.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.cctv.push.FcmPushSender;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.PrimaryEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.MessageDao;
import com.mm.params.IndexParam;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

public class AlarmBoxDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra "action", default 0. loadByAction treats 0 as editing the stored device and 1
     * as adding one, and the save paths branch on action == 0.
     */
    int action;
    /**
     * Intent extra "id" of the device being edited, or -1 when absent. saveDevice(true) and the
     * push toggle load the record by this id, not by currentDeviceId.
     */
    int deviceId;
    /**
     * Taken from the "type" extra in initTitleBar. Types 0, 4 and 5 make getSerialForType return
     * the serial, 5 selects SmartConfig, and saveDevice stores the value as the record's device
     * type.
     */
    int deviceType;
    ClearPasswordEditText nameEdit;
    RelativeLayout nextButton;
    RelativeLayout previewButton;
    /**
     * Built in onCreate and passed as the tag to each sendTypedPush call.
     */
    private String pushTag;
    ClearPasswordEditText serialEdit;
    RelativeLayout serialRow;
    View deleteButton;
    TextView startPreviewText;
    ImageView titleLeftImage;
    TextView titleCenter;
    ImageView titleRightImage;
    /**
     * Id of the stored record, or -1 while none exists. It starts as deviceId and is set by a
     * fresh insert in saveDevice or by onActivityResult. applyAlarmState and saveAndLogin reset it
     * to -1 when login of a record they inserted fails. finishWithResult reports it as "box_id".
     */
    int currentDeviceId;
    /**
     * Name and serial the device already has. checkInput skips its duplicate checks when the input
     * equals them, so editing a device does not report a clash with its own record.
     */
    String originalName;
    String serialNumber;
    /**
     * Record loaded by loadByAction when editing; its alarm flag sets the initial state of the
     * check mark.
     */
    AlarmBoxDevice device;
    private RelativeLayout userNameRow;
    ImageView scanButton;
    /**
     * Makes handleBack warn just on the first back press with a filled-in form.
     */
    private boolean exitWarningShown = false;
    /**
     * Copy of the "deviceType" extra, rewritten by each isAlarmBoxType call.
     */
    private int intentDeviceType = 0;

    /**
     * Saves the device entered in the form to the DB.
     *
     * @param isExisting true to update the device being edited, false to add a new one
     */
    private AlarmBoxDevice saveDevice(boolean isExisting) {
        // When updating, this works on the record loaded by deviceId; otherwise it creates a new
        // record with a random UUID. It then overwrites port, type, name, serial, device type and
        // credentials from the form. A new record whose serial, port and type already exist is
        // merged into the stored one by copying its id, so no second row is inserted. A fresh
        // insert reads the new id into currentDeviceId. Either insert path records the name and
        // serial as the device's own for checkInput.
        AlarmBoxDevice currentBoxDevice;
        if (isExisting) {
            currentBoxDevice = (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceById3(deviceId);
        } else {
            // Insert
            currentBoxDevice = new AlarmBoxDevice();
            currentBoxDevice.setUid(UUID.randomUUID().toString().trim());
        }
        // The port is fixed for each device saved here. checkInput looks for duplicate serials
        // under this port and under "0".
        currentBoxDevice.setPort("37777");

        // Alarm boxes are stored with type 3 and everything else with type 2. checkInput checks
        // both types for duplicate names and serials.
        if (isAlarmBoxType()) {
            currentBoxDevice.setType(3);
        } else {
            currentBoxDevice.setType(2);
        }
        currentBoxDevice.setDeviceName(nameEdit.getText().toString().trim());
        // The serial is kept in the ip field, trimmed and upper-cased with Locale.US, so " ab12"
        // and "AB12" are stored as the same value.
        currentBoxDevice.setIp(serialEdit.getText().toString().trim().toUpperCase(Locale.US));
        currentBoxDevice.setDeviceType(deviceType);

        // An alarm box has no visible user name row, so its user name is "admin" followed by the
        // password; with password "1234" it becomes "admin1234".
        if (isAlarmBoxType()) {
            currentBoxDevice.setUserName("admin" + passwordEdit.getText().toString().trim());
        } else {
            currentBoxDevice.setUserName(userNameEdit.getText().toString().trim());
        }
        currentBoxDevice.setPassWord(passwordEdit.getText().toString().trim());

        if (isExisting) {
            DeviceDbManager.getInstance().updateDevice(currentBoxDevice);
        } else {
            // If a record with this serial, port and type exists, the form overwrites it under
            // that record's id. If getDeviceByIp then finds nothing, the device is neither
            // inserted nor updated and has no id.
            if (DeviceDbManager.getInstance().existsByIpPortType(currentBoxDevice.getIp(), currentBoxDevice.getPort(), currentBoxDevice.getType())) {
                Device d = DeviceDbManager.getInstance().getDeviceByIp(currentBoxDevice.getIp());

                if (d != null) {
                    currentBoxDevice.setId(d.getId());
                    DeviceDbManager.getInstance().updateDevice(currentBoxDevice);
                }
            } else {
                DeviceDbManager.getInstance().insertDevice(currentBoxDevice);
                // The id of the new row is read from the "devices" sequence. It is kept both in
                // currentDeviceId and on the object, which the later login, push and delete calls
                // use.
                currentDeviceId = DBHelper.getInstance().getSequenceValue("devices");
                currentBoxDevice.setId(currentDeviceId);
            }

            // Recorded so a later checkInput on the same screen treats this name and serial as the
            // device's own.
            originalName = currentBoxDevice.getDeviceName();
            serialNumber = currentBoxDevice.getIp();
        }

        return currentBoxDevice;
    }

    /**
     * Enables NTP on the device and sets its time zone to the phone's.
     */
    private void syncNtpTime(LoginHandle loginHandle) {
        // Reads the device's current NTP config into ntpInfo through the TaggedValue wrapper. It
        // then sets the enable flag and, when known, the time zone on that object, and writes the
        // same object back. Each failure is only logged with INetSDK.GetLastError(); nothing is
        // shown to the user and the caller carries on.
        CFG_NTP_INFO ntpInfo = new CFG_NTP_INFO();
        NamedCount ntpKey = new NamedCount();
        ntpKey.count = -1;
        ntpKey.name = "NTP";
        TaggedValue taggedValue = new TaggedValue();
        taggedValue.value = ntpInfo;
        // The write is attempted only when the read succeeded; otherwise "error1" is logged and
        // the config stays as it was.
        if (ConfigEventDispatcher.getInstance().getNewDevConfig(loginHandle.handle, ntpKey, taggedValue)) {
            ntpInfo.bEnable = true;
            // If the phone's offset is not in getTimeZoneIndex(), the device keeps its own zone.
            int zone = getTimeZoneIndex();
            if (zone != -1) {
                ntpInfo.emTimeZoneType = zone;
            }

            TypedValue ntpVal = new TypedValue();
            ntpVal.type = -1;
            ntpVal.key = "NTP";
            ntpVal.data = ntpInfo;
            IndexParam indexParam = new IndexParam();
            // The key "NTP" and type -1 mirror the read above; a fresh IndexParam is passed with
            // its defaults.
            if (ConfigEventDispatcher.getInstance().setNewDevConfig(loginHandle.handle, ntpVal, indexParam)) {
                LogHelper.i("info", "ntp ok", null);
            } else {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        } else {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    /**
     * Logs in to the newly added device and loads its alarm parts.
     */
    private void loginDevice(final AlarmBoxDevice currentBoxDevice) {
        // A null device does nothing: no dialog and no result. Otherwise the progress dialog is
        // shown and the login runs on a new thread so the UI thread is not held while it waits for
        // the device.
        if (currentBoxDevice != null) {
            showProgressDialog(getString(R.string.common_msg_wait), false);
            new Thread() {
                @Override
                public void run() {
                    // A handle of 0 marks a failed login, and errorCode and leftLogTimes then
                    // choose the message below.
                    final LoginHandle loginHandle = LoginModule.getInstance().login(currentBoxDevice);
                    if (loginHandle.handle == 0) {
                        // The record just inserted by the next button is deleted again, so a
                        // failed add leaves no device behind. currentDeviceId is not changed here.
                        DeviceDbManager.getInstance().deleteDevice(currentBoxDevice.getId());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String message, s;
                                // The first group of codes opens a dialog. When leftLogTimes is
                                // between 1 and 5, the count is formatted into the message twice
                                // (3 fills both places with 3); otherwise the ErrorMessages text
                                // is shown. The second group shows the fixed lock message. Any
                                // other code only shows a toast.
                                switch (loginHandle.errorCode) {
                                    case -2147483548:
                                    case -2147483547:
                                    case -2147483531:
                                    case 201:
                                    case 202:
                                    case 217:
                                        if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                            message = String.format(getResources().getString(R.string.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                            new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                                    .setMessage(message)
                                                    .setConfirmButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(CommonAlertDialog dialog, int type) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            s = ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this);
                                            new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                                    .setMessage(s)
                                                    .setConfirmButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(CommonAlertDialog dialog, int type) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                        }
                                        break;
                                    case -2147483544:
                                    case 205:
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                                .setMessage(R.string.device_add_lock_tag)
                                                .setConfirmButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int type) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                        break;
                                    default:
                                        s = ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this);
                                        showErrorToast(s, 0);
                                        break;
                                }
                            }
                        });

                        dismissProgressDialog();
                    } else {
                        // On success the device's alarm parts are read over the login handle and
                        // stored; a null or empty list stores nothing.
                        ArrayList<AlarmPart> parts = AlarmBoxHelper.loadAlarmParts(AlarmBoxDetailActivity.this, loginHandle, currentBoxDevice);
                        if (parts != null && parts.size() > 0) {
                            AlarmPartDao.getInstance().savePartsPreservingState(parts);
                        }

                        Intent backIntent = new Intent();
                        backIntent.putExtra("box_id", currentBoxDevice.getId());
                        // Result code 101 with "box_id" matches what finishWithResult sets for the
                        // preview path.
                        setResult(101, backIntent);
                        finish();
                    }
                }
            }.start();
        }
    }

    // Clears the stored area, zone and PGM settings of the wired alarm device with this serial number
    private void clearWiredAlarmPrefs(String sn) {
        // Settings are kept in three preference files per serial: area, zone and PGM. All three
        // are cleared so a device added again later with the same serial starts empty.
        SharedPreferences.Editor preferencesEditor = this.getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + sn, Context.MODE_PRIVATE).edit();
        preferencesEditor.clear();
        // apply empties the in-memory preferences at once and writes the change to disk in the
        // background.
        preferencesEditor.apply();

        SharedPreferences.Editor preferencesEditor2 = this.getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + sn, Context.MODE_PRIVATE).edit();
        preferencesEditor2.clear();
        preferencesEditor2.apply();

        SharedPreferences.Editor preferencesEditor1 = this.getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + sn, Context.MODE_PRIVATE).edit();
        preferencesEditor1.clear();
        preferencesEditor1.apply();
    }

    /**
     * Reads the "deviceType" extra and tells whether it is 3 (alarm box).
     */
    private boolean isAlarmBoxType() {
        // Reads the extra on every call and stores it in intentDeviceType. A missing extra gives
        // -1 and so false.
        intentDeviceType = getIntent().getIntExtra("deviceType", -1);
        if (intentDeviceType == 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the title for the given type and shows the matching buttons.
     */
    private String getTitleForType(int deviceType) {
        // Types other than 0 and 5 give an empty title and leave the buttons as the layout sets
        // them.
        String title = "";

        switch (deviceType) {
            // Type 0 adds a device through the preview button, which runs saveAndLogin.
            case 0:
                title = getString(R.string.dev_add_device);

                previewButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                break;
            // Type 5 adds a device through the next button. The serial row is hidden and filled
            // from the "devSN" extra, so checkInput reports a duplicate serial for this type with
            // a toast instead of focusing the hidden field.
            case 5:
                // SmartConfig
                title = getString(R.string.dev_type_smart_cinfig);

                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                titleRightImage.setVisibility(View.INVISIBLE);
                serialRow.setVisibility(View.GONE);

                String devSN = getIntent().getStringExtra("devSN");
                serialEdit.setText(devSN);
                break;
        }

        return title;
    }

    /**
     * The warning applies only to a device with no stored record (currentDeviceId -1). Edits of a
     * stored device leave at once with RESULT_CANCELED.
     */
    private void handleBack() {
        if (currentDeviceId == -1) {
            // Warn once before leaving a filled-in form of a device that was not added yet
            boolean isFormFilled = nameEdit.getText().toString().length() > 0
                    && serialEdit.getText().toString().length() > 0
                    && (isAlarmBoxType() || userNameEdit.getText().toString().length() > 0);
            // The first press sets the flag and stays on the screen; a second press falls through
            // and leaves. For an alarm box the user name is not needed to count as filled in.
            if (isFormFilled && !exitWarningShown) {
                exitWarningShown = true;
                onItemMoved(R.string.dev_msg_no_preview, 0);
                return;
            }
        }

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Saves the device and turns alarm push on or off for it.
     */
    private boolean applyAlarmState(boolean isAlarm) {
        // Runs on the worker thread started by the save button and returns whether the screen may
        // close. isAlarm is the current state of the push check mark.
        boolean result = false;
        Device d = null;

        String registerId;
        if (isAlarm) {
            // The shortcut needs all of these: the device is being edited, push is already on for
            // the stored record, and the upper-cased serial and trimmed name equal the ones from
            // the intent. It then only saves, without a login or push call.
            if (this.action == 0 && DeviceDbManager.getInstance().getDeviceById3(this.currentDeviceId).isAlarm()
                    && serialNumber.equals(getSerialForType(deviceType))
                    && nameEdit.getText().toString().trim().equals(originalName)) {
                // Push is already on and name and serial are unchanged: only save
                d = saveDevice(this.action == 0);
                d.setAlarm(true);
                DeviceDbManager.getInstance().updateDevice(d);

                result = true;
            } else {
                // Any other case with the check mark set needs a push token; without one, the
                // subscribe-failed message is shown and nothing is saved.
                registerId = FcmPushSender.getInstance().getToken(this);

                if (registerId == null) {
                    LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
                    onItemMoved(R.string.push_subscribe_failed, 0);
                } else {
                    boolean isExisting = this.action == 0 ? true : false;
                    // The form is saved before logging in because login takes the saved record, so
                    // a new device exists in the database while the login runs.
                    d = saveDevice(isExisting);

                    LogHelper.i("push", "start login", null);
                    final LoginHandle loginHandle = LoginModule.getInstance().login(d);

                    // Login failed: remove a newly added device again
                    if (loginHandle.handle == 0) {
                        // Only a record this call inserted is removed. An edited device keeps the
                        // saved form values even though its login failed.
                        if (!isExisting) {
                            DeviceDbManager.getInstance().deleteDevice(this.currentDeviceId);
                            this.currentDeviceId = -1;
                        }
                        String failedReason = ErrorMessages.getErrorMessage(loginHandle.errorCode, this);
                        showErrorToast(failedReason, Toast.LENGTH_SHORT);

                        result = false;
                    } else {
                        LogHelper.i("push", "start push", null);

                        HashMap<String, ArrayList<Integer>> linkageMap = AlarmBoxHelper.getAlarmEventMap();

                        // Subscribes with the same arguments enablePush uses: the event map from
                        // AlarmBoxHelper and the device's uid and name.
                        boolean isPushSuccess = FcmPushSender.getInstance().sendTypedPush(loginHandle.handle, registerId, pushTag, 500654080L, linkageMap, d.getUid(), d.getDeviceName(), 2);

                        if (isPushSuccess) {
                            d.setAlarm(true);
                            DeviceDbManager.getInstance().updateDevice(d);
                            // Once push is on, the login is released under currentDeviceId before
                            // returning true.
                            LoginManager.instance().release(String.valueOf(this.currentDeviceId));

                            result = true;
                        } else {
                            // A failed subscription still saves the device, with push marked off,
                            // and returns false so the screen stays open.
                            d.setAlarm(false);
                            DeviceDbManager.getInstance().updateDevice(d);
                            LoginManager.instance().release(String.valueOf(d.getId()));
                            onItemMoved(R.string.push_push_failed, 0);

                            result = false;
                        }
                    }
                }
            }
        } else {
            // With the check mark clear, the form is saved with push marked off, without logging
            // in or unsubscribing.
            d = saveDevice(this.action == 0);
            d.setAlarm(false);
            DeviceDbManager.getInstance().updateDevice(d);

            result = true;
        }

        return result;
    }

    private void initViews() {
        // All views must be found before initTitleBar runs, because getTitleForType changes the
        // visibility of previewButton, nextButton and serialRow and writes into serialEdit.
        startPreviewText = (TextView) findViewById(R.id.alarmbox_start_preview_text);
        scanButton = (ImageView) findViewById(R.id.pic_scan);
        serialRow = (RelativeLayout) findViewById(R.id.alarmbox_serial_row);
        alarmCheck = (ImageView) findViewById(R.id.alarmbox_check);
        nameEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_name);
        serialEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_serial);
        userNameEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_user_name);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_password);
        passwordEdit.setNeedEye(true);
        userNameRow = (RelativeLayout) findViewById(R.id.username_row);
        previewButton = (RelativeLayout) findViewById(R.id.preview_btn);
        nextButton = (RelativeLayout) findViewById(R.id.next_btn);
        deleteButton = findViewById(R.id.device_delete);

        // Alarm boxes use no user name row
        if (isAlarmBoxType()) {
            userNameRow.setVisibility(View.GONE);

            // The delete button is shown only when asked for
            if (getIntent().getBooleanExtra("flag", false)) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        alarmCheck.setOnClickListener(this);

        initTitleBar();

        // The action and id are read after the title bar is set up. loadByAction needs deviceId to
        // load the record when editing. A missing "id" gives -1, so currentDeviceId marks an
        // unsaved device.
        action = getIntent().getIntExtra("action", 0);
        deviceId = getIntent().getIntExtra("id", -1);
        currentDeviceId = deviceId;

        loadByAction(this.action);
        // Focus listeners are added after loadByAction, so the first cursor position uses the
        // loaded name.
        initFocusListeners();
    }

    private void loadByAction(int actionType) {
        // Actions other than 0 and 1 leave the form as the layout sets it.
        switch (actionType) {
            case 0:
                // Editing expects a stored record with this id, and the fields are filled from it.
                // The name and serial that checkInput treats as the device's own come from the
                // "name" and "sn" extras instead.
                device = getDeviceById(deviceId);
                nameEdit.setText(device.getDeviceName());
                serialEdit.setText(device.getIp());
                userNameEdit.setText(device.getUserName());
                passwordEdit.setText(device.getPassWord());

                originalName = getIntent().getStringExtra("name");
                serialNumber = getIntent().getStringExtra("sn");
                // The check mark shows whether push is on for the stored record. Tapping it then
                // calls enablePush or cancelPush directly.
                alarmCheck.setSelected(this.device.isAlarm());
                startPreviewText.setText(R.string.device_function_edit_save_and_login);
                break;
            case 1:
                // Adding an alarm box starts with every field empty. Other devices start with user
                // name "admin" and push ticked, which saveAndLogin acts on after a successful
                // login.
                if (isAlarmBoxType()) {
                    userNameEdit.setText("");
                    nameEdit.setText("");
                    serialEdit.setText("");
                    passwordEdit.setText("");
                } else {
                    userNameEdit.setText("admin");
                    alarmCheck.setSelected(true);
                }
                startPreviewText.setText(R.string.common_confirm);
                break;
        }
    }

    /**
     * The cast expects the record with this id to be an AlarmBoxDevice.
     */
    private AlarmBoxDevice getDeviceById(int deviceId) {
        return (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceById3(deviceId);
    }

    private void initTitleBar() {
        // The save button starts hidden, and getTitleForType hides it again for SmartConfig.
        this.titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        this.titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        this.titleLeftImage.setOnClickListener(this);

        this.titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        this.titleRightImage.setBackgroundResource(R.drawable.title_save_btn);
        this.titleRightImage.setVisibility(View.INVISIBLE);
        this.titleRightImage.setOnClickListener(this);

        this.titleCenter = (TextView) findViewById(R.id.title_center);

        // A missing "type" extra gives -1; getSerialForType then returns null and checkInput
        // reports an empty serial.
        int deviceType = getIntent().getIntExtra("type", -1);

        this.deviceType = deviceType;

        String title = getIntent().getStringExtra("name");

        // A "name" extra becomes the title and skips getTitleForType, so that method's button
        // changes are not made in this case.
        if (title == null) {
            (this.titleCenter).setText(getTitleForType(deviceType));
        } else {
            (this.titleCenter).setText(title);
        }
    }

    /**
     * Returns the trimmed, upper-cased serial field for types 0, 4 and 5, and null for any other
     * type; " ab12 " with type 0 gives "AB12". checkInput and buildNewDevice use it so they
     * compare and store serials in the same form as saveDevice.
     */
    private String getSerialForType(int deviceType) {
        String result = null;

        switch (deviceType) {
            case 0:
            case 4:
            case 5:
                result = serialEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
        }

        return result;
    }

    private void initFocusListeners() {
        // Each listener moves the cursor when its field gains focus, to a position equal to the
        // length of the trimmed text. If the text ends in spaces, the cursor lands before them.
        this.nameEdit.setSelection(this.nameEdit.getText().toString().trim().length());
        this.nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {

            @Override
            public void onFocusChangeEX(View pView, boolean isFocus) {
                if (isFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
        this.serialEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View pView, boolean isFocusible) {
                if (isFocusible) {
                    serialEdit.setSelection(serialEdit.getText().toString().trim().toUpperCase(Locale.US).length());
                }
            }
        });
        this.userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View pView, boolean isFocusible) {
                if (isFocusible) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }
            }
        });
        this.passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View pView, boolean isFocusible) {
                if (isFocusible) {
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * Validates the input fields and shows a message for the first invalid one.
     *
     * @return true if all input is valid
     */
    private boolean checkInput() {
        // Checks run in a fixed order and stop at the first failure, which gets its message and
        // usually focus. Order: name present, name valid per CommonUtils3, name at most 80
        // characters after trimming, name not used by a type 2 or 3 device, serial present, serial
        // not stored, user name present and valid, password within 32 UTF-8 bytes.
        int deviceDbType = 2;

        if (nameEdit.getText().toString().trim().length() == 0) {
            onItemMoved(R.string.dev_msg_name_null, 0);
            nameEdit.requestFocus();
        } else if (!CommonUtils3.isValidName(nameEdit.getText().toString().trim())) {
            onItemMoved(R.string.common_name_invalid, 0);
            nameEdit.requestFocus();
        } else if (nameEdit.getText().toString().trim().length() > 80) {
            onItemMoved(R.string.remote_chn_chn_name_too_long, 0);
            nameEdit.requestFocus();
        } else {
            // The name must not be used by another device of type 2 or 3
            if (!nameEdit.getText().toString().trim().equals(originalName)
                    && (DeviceDbManager.getInstance().existsByNameAndType(nameEdit.getText().toString().trim(), deviceDbType)
                    || DeviceDbManager.getInstance().existsByNameAndType(nameEdit.getText().toString().trim(), 3))) {
                onItemMoved(R.string.dev_msg_dev_exsit, 0);
                nameEdit.requestFocus();
            } else if (TextUtils.isEmpty(getSerialForType(deviceType))) {
                // getSerialForType returns null for device types other than 0, 4 and 5, so those
                // types also end here.
                onItemMoved(R.string.dev_msg_sn_null, 0);
                serialEdit.requestFocus();
            } else if (!getSerialForType(deviceType).equals(serialNumber)
                    && (DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(deviceType), "0", deviceDbType)
                    || DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(deviceType), "37777", deviceDbType)
                    || DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(deviceType), "0", 3)
                    || DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(deviceType), "37777", 3))) {
                // Reached when the serial is stored under port "0" or "37777" with type 2 or 3. A
                // serial equal to serialNumber is exempt, so a device can keep its own serial.
                if (deviceType == 5) {
                    showErrorToast(getString(R.string.dev_msg_dev_exsit), Toast.LENGTH_SHORT);
                } else {
                    onItemMoved(R.string.dev_msg_dev_exsit, 0);
                    serialEdit.requestFocus();
                }
            } else if (userNameEdit.getText().toString().trim().length() == 0) {
                // For an alarm box this field is hidden. The preview button fills it with "admin"
                // plus the password before calling checkInput, so these checks see a value.
                onItemMoved(R.string.dev_msg_username_null, 0);
                userNameEdit.requestFocus();
            } else if (!CommonUtils3.isValidName(userNameEdit.getText().toString().trim())) {
                onItemMoved(R.string.dev_msg_username_invalid, 0);
                userNameEdit.requestFocus();
            } else if (!isPasswordValid()) {
                onItemMoved(R.string.dev_msg_password_invalid, 0);
                passwordEdit.requestFocus();
            } else {
                return true;
            }
        }
        return false;
    }

    // SmartConfig needs a WiFi connection
    private boolean isWifiConnected() {
        // Asks the connectivity service for network type 1, which is
        // ConnectivityManager.TYPE_WIFI. A connected state returns true at once; any other state
        // shows the no-WiFi message and returns false.
        boolean result = false;

        NetworkInfo netInfo = ((ConnectivityManager) this.getSystemService("connectivity")).getNetworkInfo(1);
        if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
            result = true;
            return result;
        }

        // No WiFi
        onItemMoved(R.string.smartconfig_msg_no_wifi, 0);

        return result;
    }

    /**
     * Checks that the password is at most 32 bytes in UTF-8.
     *
     * @return true if the password is valid
     */
    private boolean isPasswordValid() {
        // Counts UTF-8 bytes, not characters: 32 ASCII characters pass, but 17 characters such as
        // "é" (two bytes each) make 34 bytes and fail. An empty password is 0 bytes and passes.
        // The exception branch leaves the result false.
        boolean result = false;
        try {
            int passwordLength = passwordEdit.getText().toString().trim().getBytes("utf-8").length;
            if (passwordLength <= 32)
                result = true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a new device from the input.
     */
    private AlarmBoxDevice buildNewDevice() {
        // Called from the next button for SmartConfig. Unlike saveDevice, it sets type 2 and
        // device type 0 and leaves the id unset; insertDevice stores the record.
        AlarmBoxDevice device = new AlarmBoxDevice();
        device.setUid(UUID.randomUUID().toString().trim());
        device.setType(2);
        device.setDeviceName(nameEdit.getText().toString().trim());
        // The serial is already upper-cased by getSerialForType, so it matches the later
        // getDeviceByIp lookup in onClick.
        device.setIp(getSerialForType(deviceType));
        device.setDeviceType(0);

        if (isAlarmBoxType()) {
            device.setUserName("admin" + passwordEdit.getText().toString().trim());
        } else {
            device.setUserName(userNameEdit.getText().toString().trim());
        }
        device.setPassWord(passwordEdit.getText().toString().trim());

        device.setPort("37777");

        return device;
    }

    /**
     * Saves the device and logs in to it.
     */
    private void saveAndLogin() {
        // The progress dialog is shown on the UI thread before the worker starts; the failure
        // paths close it before staying on the screen.
        showProgressDialog(getString(R.string.common_msg_wait), false);

        new Thread() {
            @Override
            public void run() {
                boolean isInsert = false;
                LoginModule.getInstance().deleteDeviceById(currentDeviceId);

                AlarmBoxDevice currentBoxDevice = null;

                // Without a stored record, saveDevice inserts the form and sets currentDeviceId.
                // With one, the record is changed only in memory and reaches the database in the
                // edit branch after a successful login.
                if (currentDeviceId == -1) {
                    isInsert = true;
                    currentBoxDevice = saveDevice(false);
                } else {
                    currentBoxDevice = (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceById3(currentDeviceId);

                    currentBoxDevice.setDeviceName(nameEdit.getText().toString().trim());
                    // getSerialForType keeps the serial in the same upper-case form that
                    // saveDevice stores.
                    currentBoxDevice.setIp(getSerialForType(deviceType));

                    if (isAlarmBoxType()) {
                        currentBoxDevice.setUserName("admin" + passwordEdit.getText().toString().trim());
                    } else {
                        currentBoxDevice.setUserName(userNameEdit.getText().toString().trim());
                    }
                    currentBoxDevice.setPassWord(passwordEdit.getText().toString().trim());
                    currentBoxDevice.setDeviceType(deviceType);
                }

                final LoginHandle loginHandle = LoginModule.getInstance().login(currentBoxDevice);
                if (loginHandle.handle == 0) {
                    // Login failed: remove a newly added device again
                    if (isInsert) {
                        // Only a record inserted by this run is deleted, and currentDeviceId is
                        // reset so a retry inserts again.
                        DeviceDbManager.getInstance().deleteDevice(currentDeviceId);
                        currentDeviceId = -1;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String message, msg;

                            // Same mapping as in loginDevice. The first group of codes shows the
                            // count message for counts 1 to 5, or else the ErrorMessages text, in
                            // a dialog; the second group shows the lock message; anything else
                            // shows a short toast.
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        message = String.format(getResources().getString(R.string.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                                .setMessage(message)
                                                .setConfirmButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int type) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        msg = ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this);
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                                .setMessage(msg)
                                                .setConfirmButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int type) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this)
                                            .setMessage(R.string.device_add_lock_tag)
                                            .setConfirmButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int type) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .show();
                                    break;
                                default:
                                    msg = ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this);
                                    showErrorToast(msg, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });

                    dismissProgressDialog();
                } else if (action == 0) {
                    // Save
                    DeviceDbManager.getInstance().updateDevice(currentBoxDevice);

                    // Sync the change to the cloud account
                    final String account = ProviderLocator.getAccountProvider().getAccount();
                    // Cloud sync runs only when OEMMoudle asks for it and an account string is
                    // set; otherwise the edit finishes at once.
                    if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(account)) {
                        // The cloud record is built from the locally updated record, with 0 and
                        // two empty strings as the last three arguments.
                        CloudDeviceInfo cloudDevice = new CloudDeviceInfo(ProviderLocator.getAccountProvider().getUserId(), currentBoxDevice.getDeviceType(),
                                currentBoxDevice.getType(), currentBoxDevice.getIp(), currentBoxDevice.getPort(),
                                currentBoxDevice.getUserName(), currentBoxDevice.getPassWord(),
                                currentBoxDevice.getDeviceName(), currentBoxDevice.getChannelCount(), currentBoxDevice.getPreviewType(),
                                currentBoxDevice.getPlaybackType(), 0, "", "");
                        boolean modify = false;
                        try {
                            // 15000 is passed to modifyDevice with the device info. A thrown
                            // BusinessException leaves modify false.
                            modify = ProviderLocator.getSaasProvider().modifyDevice(cloudDevice, 15000);
                            LogHelper.d("blue", " modify result = " + modify, null);
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        // If the cloud reports failure or throws a BusinessException, the
                        // method returns without finishing the activity.
                        if (!modify) {
                            // The local update above is kept even though the cloud save failed,
                            // and the screen stays open.
                            onItemMoved(R.string.emap_save_failed, 0);
                            dismissProgressDialog();
                            return;
                        }
                    }

                    finishWithResult();
                } else {
                    // Add branch: alarm parts are loaded and stored as in loginDevice, then the
                    // NTP sync and the push request use the same login handle.
                    ArrayList<AlarmPart> parts = AlarmBoxHelper.loadAlarmParts(AlarmBoxDetailActivity.this, loginHandle, currentBoxDevice);
                    if (parts != null && parts.size() > 0) {
                        AlarmPartDao.getInstance().savePartsPreservingState(parts);
                    }

                    // Sync the alarm host's time zone
                    syncNtpTime(loginHandle);

                    // Push ticked on the form is turned on now, as a tap on it does for a saved device
                    if (alarmCheck.isSelected()) {
                        enablePush(currentBoxDevice, loginHandle.handle);
                    }

                    // An empty PrimaryEvent goes to EventBus subscribers after a device is added
                    // here, as the next button also does.
                    EventBus.getDefault().post(new PrimaryEvent(""));

                    dismissProgressDialog();

                    // box_id is currentDeviceId, which saveDevice set during the insert above.
                    finishWithResult();
                }
            }
        }.start();
    }

    /**
     * Maps the raw offset of the default time zone to the device's time zone index.
     */
    private int getTimeZoneIndex() {
        // getRawOffset is in milliseconds and leaves out daylight saving, so the index follows the
        // standard offset. Dividing by 1000 gives seconds: a raw offset of 28800000 (UTC+8)
        // becomes 28800 and maps to 13. Zero maps to 0, listed positive offsets to 1–19 and listed
        // negative ones to 20–32. Unlisted offsets such as -34200 (UTC-9:30) return -1, which
        // syncNtpTime treats as unknown.
        int zone = -1;
        TimeZone tz = TimeZone.getDefault();
        int timeOffset = tz.getRawOffset() / 1000;
        switch (timeOffset) {
            case 0:
                zone = 0;
                break;
            case -43200:
                zone = 32;
                break;
            case -39600:
                zone = 31;
                break;
            case -36000:
                zone = 30;
                break;
            case -32400:
                zone = 29;
                break;
            case -28800:
                zone = 28;
                break;
            case -25200:
                zone = 27;
                break;
            case -21600:
                zone = 26;
                break;
            case -18000:
                zone = 25;
                break;
            case -14400:
                zone = 24;
                break;
            case -12600:
                zone = 23;
                break;
            case -10800:
                zone = 22;
                break;
            case -7200:
                zone = 21;
                break;
            case -3600:
                zone = 20;
                break;
            case 3600:
                zone = 1;
                break;
            case 7200:
                zone = 2;
                break;
            case 10800:
                zone = 3;
                break;
            case 12600:
                zone = 4;
                break;
            case 14400:
                zone = 5;
                break;
            case 16200:
                zone = 6;
                break;
            case 18000:
                zone = 7;
                break;
            case 19800:
                zone = 8;
                break;
            case 20700:
                zone = 9;
                break;
            case 21600:
                zone = 10;
                break;
            case 23400:
                zone = 11;
                break;
            case 25200:
                zone = 12;
                break;
            case 28800:
                zone = 13;
                break;
            case 32400:
                zone = 14;
                break;
            case 34200:
                zone = 15;
                break;
            case 36000:
                zone = 16;
                break;
            case 39600:
                zone = 17;
                break;
            case 43200:
                zone = 18;
                break;
            case 46800:
                zone = 19;
                break;
        }
        return zone;
    }

    private void finishWithResult() {
        // Sets result code 101 with "box_id" equal to currentDeviceId and closes the screen; used
        // after the preview path and for the 126 request result.
        Intent backIntent = new Intent();
        backIntent.putExtra("box_id", currentDeviceId);
        setResult(101, backIntent);
        finish();
    }

    /**
     * Turns alarm push on for the device.
     */
    public boolean enablePush(AlarmBoxDevice baseDevice, long handle) {
        // Called on worker threads with a live login handle. It returns true only when
        // sendTypedPush succeeds, and then sets and saves the alarm flag. A failed subscription
        // saves the flag as false and shows a message. A missing push token shows the
        // subscribe-failed message and leaves the record untouched.
        boolean result = false;

        // Get the push register ID
        String registerId = FcmPushSender.getInstance().getToken(this);

        if (registerId == null) {
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            onItemMoved(R.string.push_subscribe_failed, 0);
        } else {
            LogHelper.i("push", "start push", null);
            HashMap<String, ArrayList<Integer>> linkageMap = AlarmBoxHelper.getAlarmEventMap();

            // 500654080L and the AlarmBoxHelper event map are passed unchanged; cancelPush calls
            // the same method with 1000L and an empty map.
            boolean isPushSuccess = FcmPushSender.getInstance().sendTypedPush(handle, registerId, pushTag, 500654080L, linkageMap, baseDevice.getUid(), baseDevice.getDeviceName(), 2);
            if (isPushSuccess) {
                baseDevice.setAlarm(true);
                result = true;

                DeviceDbManager.getInstance().updateDevice(baseDevice);
            } else {
                baseDevice.setAlarm(false);
                DeviceDbManager.getInstance().updateDevice(baseDevice);
                onItemMoved(R.string.push_push_failed, 0);

                result = false;
            }
        }

        return result;
    }

    /**
     * Turns alarm push off for the device.
     */
    public boolean cancelPush(AlarmBoxDevice baseDevice, long handle) {
        // Returns true only when the unsubscribe succeeds, and only then clears and saves the
        // alarm flag. On failure the flag keeps its value and a message is shown.
        boolean result = false;

        // Get the push register ID
        String registerId = FcmPushSender.getInstance().getToken(this);

        if (registerId == null) {
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            onItemMoved(R.string.push_subscribe_failed, 0);
        } else {
            HashMap<String, ArrayList<Integer>> linkageMap = new HashMap<String, ArrayList<Integer>>();
            boolean isCancelPushSuccess = FcmPushSender.getInstance().sendTypedPush(handle, registerId, pushTag, 1000L, linkageMap, baseDevice.getUid(), baseDevice.getDeviceName(), 2);

            // The login is released whatever the push call returned; the callers of cancelPush do
            // not use the handle afterwards.
            LoginManager.instance().release(String.valueOf(baseDevice.getId()));
            if (!isCancelPushSuccess) {
                onItemMoved(R.string.push_cancel_push_failed, 0);
            } else {
                baseDevice.setAlarm(false);
                DeviceDbManager.getInstance().updateDevice(baseDevice);

                result = true;
            }
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 126 with result 101 takes the returned id and closes this screen with the same
        // 101 result. RESULT_OK only records the id, and only when the extra is present.
        if (requestCode == 126 && resultCode == 101) {
            this.currentDeviceId = data.getIntExtra("deviceId", -1);
            finishWithResult();
            finish();
        } else if (requestCode == 126 && resultCode == Activity.RESULT_OK && data.getExtras().containsKey("deviceId")) {
            this.currentDeviceId = data.getIntExtra("deviceId", -1);
        }

        // QR code scan result
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 124)) {
            String scanResult = data.getExtras().getString("result");
            // AlarmBoxHelper.stripPort turns the scanned text into the serial. An empty result
            // still replaces the field, but only a non-empty one clears its error.
            scanResult = AlarmBoxHelper.stripPort(scanResult);
            if (!TextUtils.isEmpty(scanResult)) {
                serialEdit.setError(null);
            }
            serialEdit.setText(scanResult);
        }
    }

    /**
     * Set in initViews like the other views. alarmCheck's selected state is the push check mark
     * that applyAlarmState, saveAndLogin and the toggle read.
     */
    ImageView alarmCheck;
    ClearPasswordEditText userNameEdit;
    ClearPasswordEditText passwordEdit;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_left_image:
                handleBack();
                break;
            // Save button from initTitleBar. After validation, applyAlarmState runs off the UI
            // thread because it may log in and contact the push service.
            case R.id.title_right_image:
                if (checkInput()) {
                    showProgressDialog(getString(R.string.common_msg_wait), false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (applyAlarmState(alarmCheck.isSelected())) {
                                // On success, the LoginModule entry for the id is deleted and
                                // RESULT_OK returned. On failure, only the progress dialog closes
                                // and the form stays.
                                LoginModule.getInstance().deleteDeviceById(currentDeviceId);
                                dismissProgressDialog();
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                dismissProgressDialog();
                            }
                        }
                    }).start();
                }
                break;
            case R.id.alarmbox_check:
                // For a stored device (action 0), a tap logs in and switches push at once, and the
                // mark changes only after the push call succeeds. For a device not yet stored, the
                // tap just flips the mark, which saveAndLogin or applyAlarmState act on later.
                if (action == 0) {
                    // Turn push off or on for the saved device
                    showProgressDialog(R.string.common_msg_connecting, false);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Loads by deviceId, the id from the intent, not by currentDeviceId.
                            final AlarmBoxDevice currentBoxDevice = (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceById3(deviceId);

                            boolean isSuccess = false;

                            // A failed login shows the ErrorMessages text, closes the progress
                            // dialog and leaves the mark unchanged.
                            LoginHandle loginHandle = LoginModule.getInstance().login(currentBoxDevice);
                            if (loginHandle.handle == 0) {
                                String msg = ErrorMessages.getErrorMessage(loginHandle.errorCode, AlarmBoxDetailActivity.this);
                                showErrorToast(msg, Toast.LENGTH_SHORT);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                    }
                                });
                                return;
                            }

                            // The current mark decides the direction: selected means push is on,
                            // so the tap cancels it.
                            if (alarmCheck.isSelected()) {
                                isSuccess = cancelPush(currentBoxDevice, loginHandle.handle);
                            } else {
                                isSuccess = enablePush(currentBoxDevice, loginHandle.handle);
                            }

                            if (isSuccess) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        alarmCheck.setSelected(!alarmCheck.isSelected());
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                    }
                                });
                            }
                        }
                    }).start();
                    break;
                }
                alarmCheck.setSelected(!alarmCheck.isSelected());
                break;
            case R.id.preview_btn:
                // Fills the hidden user name field of an alarm box with the same "admin"+password
                // value saveDevice stores, so checkInput's user name checks see a value.
                if (isAlarmBoxType()) {
                    userNameEdit.setText("admin" + passwordEdit.getText().toString().trim());
                }

                String userName = isAlarmBoxType() ? "admin" + passwordEdit.getText().toString().trim() : userNameEdit.getText().toString().trim();

                String sn = this.serialEdit.getText().toString().trim().toUpperCase(Locale.US);

                if (checkInput()) {
                    saveAndLogin();
                }

                break;
            case R.id.next_btn:
                // Next button for SmartConfig. It needs valid input and a WiFi connection, and
                // adds the device only when no type 2 record with this serial and port "0" exists.
                // Otherwise nothing happens after the WiFi check.
                if (checkInput()) {
                    if (isWifiConnected()) {
                        AlarmBoxDevice device = buildNewDevice();

                        if (!DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(deviceType), String.valueOf(0), 2)) {
                            DeviceDbManager.getInstance().insertDevice(device);
                            EventBus.getDefault().post(new PrimaryEvent(""));
                            // The new record's id is read from the "devices" sequence. -1 skips
                            // channel creation, but the device is still logged in below.
                            int parseInt = DBHelper.getInstance().getSequenceValue("devices");

                            if (parseInt != -1) {
                                // Create the channels
                                ChannelManager.getInstance().createChannels(parseInt, 1, getString(R.string.remote_chn_num));

                                // Create the alarm output channels
                                AlarmChannelDao.getInstance().insertChannels(parseInt, 20, getString(R.string.fun_alarm_out));
                            }

                            // Re-read by serial so loginDevice gets the stored record with its id,
                            // which it deletes again if the login fails.
                            AlarmBoxDevice alarmBoxDevice = (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceByIp(device.getIp());
                            loginDevice(alarmBoxDevice);

                        }
                    }
                }
                break;
            case R.id.device_delete:
                // Removal asks for confirmation first; the cancel button only closes the dialog.
                new CommonAlertDialog.Builder(this)
                        .setMessage(R.string.device_delete_push_cancel)
                        .setCancelable4(false)
                        .setConfirmButton(R.string.common_title_del, new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int type) {
                                showProgressDialog(R.string.common_msg_connecting,
                                        false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on a worker thread. If push is on, it logs in and
                                        // unsubscribes first, ignoring the result. It then deletes
                                        // the record by id, and its alarm parts and messages by
                                        // the serial kept in the ip field.
                                        final AlarmBoxDevice boxDevice = (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceById3(currentDeviceId);
                                        if (boxDevice.isAlarm()) {
                                            LoginHandle loginHandle = LoginModule.getInstance().login(boxDevice);
                                            cancelPush(boxDevice, loginHandle.handle);
                                        }
                                        DeviceDbManager.getInstance().deleteDevice(boxDevice.getId());
                                        AlarmPartDao.getInstance().deletePartsByBox(boxDevice.getIp());
                                        MessageDao.getInstance().deleteMessagesBySn(boxDevice.getIp());

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Preferences are cleared on the UI thread after the
                                                // database work, then the screen closes without
                                                // setting a result.
                                                clearWiredAlarmPrefs(boxDevice.getIp());
                                                dismissProgressDialog();
                                                finish();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        })

                        .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int type) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmbox_edit);
        initViews();
        // pushTag is the package name with dots replaced by underscores, plus "_alarmbox", so
        // "a.b.c" gives "a_b_c_alarmbox". It is set after initViews, and in this class only push
        // calls started from later clicks read it.
        pushTag = getPackageName().replace(".", "_") + "_alarmbox";
    }

    /**
     * Handles the back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here without calling super and returns false. A visible overlay
        // is hidden and the first-alarm-change preference set to false; otherwise handleBack
        // decides whether to warn or leave. Other keys go to the base class.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);
                AppPreferences.setFirstAlarmChange(AlarmBoxDetailActivity.this, false);
            } else {
                handleBack();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * Overlay checked by the back key; it must be non-null and visible for back to hide it instead
     * of leaving.
     */
    private ImageView overlayView;

    public void onTDCodeClick(View view) {
        // Has the public (View) signature of a layout click handler. It asks for the camera
        // permission through HiPermission and, once granted, starts CaptureActivity with request
        // code 124. onActivityResult strips a port from the scan result and writes it into the
        // serial field. Closing or denying the request does nothing.
        final Context mContext = this;
        HiPermission.create(mContext).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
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
                Intent i = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(i, 124);
            }
        });
    }

}
