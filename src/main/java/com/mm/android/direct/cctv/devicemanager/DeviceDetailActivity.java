/*
 * Implements the screen that adds a device to the local database or edits one already there, and
 * gets its login confirmed before leaving. The form holds a name, an address or serial number, a
 * port, a username, a password and preview and playback stream choices. The deviceType field
 * decides which rows show, which field is read as the address and whether the port may be blank.
 * In add mode with an account token and a serial-number type, the serial is handed to
 * AddDevicePresenter, whose callbacks pick the next step. Every other save runs validateAll and
 * then a worker thread that inserts or updates the row, logs in and finishes with result code 101.
 * deviceId stays -1 until a row exists, and actionType turns to "edit" once a login succeeds.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.callback.DeviceCallbackView;
import com.mm.android.direct.cctv.devicemanager.adddevice.AddDevicePresenter;
import com.mm.android.direct.cctv.devicemanager.view.SynchronzieLocalHelp;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.channeltitle.CctvShareConfigManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.BitMaskUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the presenter's DeviceCallbackView and as the click listener for the title back image,
 * the preview and next buttons, and the sync switch and its help link.
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener, DeviceCallbackView {
    /**
     * Holds the intent's "type" extra, which is "add" or "edit". It becomes "edit" after a
     * successful login, so a later save in connectAndSave updates the row instead of returning new
     * channel ids.
     */
    private String actionType;
    private TextView portTitle;
    private View registerModeRow;
    private View portRow;
    private View addressRow;
    private View snRow;
    private View playbackRow;
    private ClearPasswordEditText nameEdit;
    private ClearPasswordEditText addressEdit;
    private ClearPasswordEditText snEdit;
    private ClearPasswordEditText portEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    /**
     * deviceName, deviceIp and devicePort hold the record as last loaded or saved. validateAll
     * compares the form against them to decide whether the duplicate-name and duplicate-address
     * lookups run. In add mode onCreate clears them to null, so those lookups always run.
     */
    private String deviceName;
    private String deviceIp;
    private String devicePort;
    private String deviceUserName;
    private String devicePassword;
    /**
     * Holds two labels: index 0 is the main stream and index 1 the extra stream. previewType and
     * playbackType are indexes into this array.
     */
    private String streamTypes[];
    private Spinner previewSpinner;
    private Spinner playBackSpinner;
    private TextView livePreviewText, registerModeText;
    private TextView playBackText;
    /**
     * Stored in the Device as is. Its start value of 1 preselects the extra stream when a device
     * is added.
     */
    private int previewType = 1;
    /**
     * Stored in the Device plus one and turned back by loadDevice minus one. For example, picking
     * the extra stream (index 1) stores 2, and loading 2 gives index 1 again.
     */
    private int playbackType = 1;
    /**
     * -1 means no database row exists for this screen. saveDevice sets it from the "devices"
     * sequence, and a failed login after an add deletes that row and puts it back to -1.
     */
    private int deviceId = -1;
    /**
     * Port written and checked when a port-optional type leaves the port field empty.
     */
    private static final String DEFAULT_INSERT_PORT = "37777";
    private ImageView titleRightImage;
    /**
     * Lets handleBack show its no-preview warning only once. The second back press leaves the
     * screen.
     */
    private boolean warned=false;
    private AddDevicePresenter presenter;
    private View nextBtn;
    private View previewBtn;
    /**
     * Set when connectAndSave starts and cleared only by dismissConnectingProgress.
     */
    private boolean isConnecting=false;
    private ProgressDialog progressDialog;
    /**
     * Stops repeated taps from opening a second stream chooser. The chooser clears it on a pick or
     * a cancel.
     */
    private boolean isDialogShowing = false;
    /**
     * Set from the intent in initData, or from the stored row in loadDevice. It selects the rows,
     * the title and the address field.
     */
    private int deviceType = 0;
    private View synchronizeLocalRow;
    private ImageView synchronizeLocalSwitch;
    /**
     * The message code that messageHandler answers by switching the port field for serial-number
     * types.
     */
    private final int MSG_CHECK_OZ_DEVICE = 1;


    @SuppressLint("StringFormatMatches")
    private void loginDevice(final Device device){
        if(device!=null){
            showProgressDialog(R.string.common_msg_connecting,false);
            new Thread(){
                public void run() {
                     
                	// The device passed in comes from getDeviceByIp, so it carries the database id
                	// that the delete and channel lookups use.
                	final LoginHandle handle = LoginModule.getInstance().login(device);
                    if(handle.handle==0){
                        // Removes the row so that a failed first login leaves no half-added device
                        // in the database.
                        DeviceDbManager.getInstance().deleteDevice(device.getId());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first group of codes shows a remaining-attempts dialog or
                                // the generic error dialog. The second group shows the lock
                                // dialog. Any other code shows a toast with the text from
                                // ErrorMessages.
                                switch (handle.errorCode) {
                                    case -2147483548:
                                    case -2147483547:
                                    case -2147483531:
                                    case 201:
                                    case 202:
                                    case 217: {
                                        // Only 1 to 5 remaining attempts get the count message.
                                        // For example, leftLogTimes 3 fills both format arguments
                                        // with 3, while 0 or 6 falls through to the generic
                                        // dialog.
                                        if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5 ) {
                                            String message = String.format(getResources().getString(R.string.device_add_login_error_count), handle.leftLogTimes, handle.leftLogTimes);
                                            new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(message)
                                                    .setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                                                            commonAlertDialog.dismiss();
                                                        }
                                                    }).setCancelable4(false).show();
                                            // Leaves the Runnable so the generic dialog below is
                                            // not shown as well.
                                            return;
                                        }
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(ErrorMessages.getErrorMessage(handle.errorCode, DeviceDetailActivity.this))
                                                .setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                            @Override
                                                            public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                                                                commonAlertDialog.dismiss();
                                                            }
                                                        }
                                                ).setCancelable4(false).show();
                                        break;
                                    }
                                    case -2147483544:
                                    case 205: {
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                                                commonAlertDialog.dismiss();
                                            }
                                        }).setCancelable4(false).show();
                                        break;
                                    }
                                    default: {
                                        showErrorToast(ErrorMessages.getErrorMessage
                                                (handle.errorCode, DeviceDetailActivity.this), 0);
                                    }
                                }
                            }
                        });
                        // Runs on the worker thread right after posting the Runnable. It does not
                        // wait for the dialog to be closed.
                        dismissProgressDialog();
                    } else {
                        LoginModule.getInstance().deleteDeviceById(device.getId());
                        ArrayList<Integer> channelsIds = new ArrayList<Integer>();
                        // Returns the database ids of the new device's normal channels through
                        // finishWithGroupIds under the "gIds" key.
                        List<ChannelInfo> list = ChannelManager.getInstance().getNormalChannels(device.getId());
                        for ( ChannelInfo i : list) {
                            channelsIds.add(i.getId());
                        }
                        finishWithGroupIds(channelsIds);
                        dismissProgressDialog();
                    }
                }
            }.start();
        }
    }

    /**
     * For types 0 and 4, the port row turns on with 35000 when the trimmed serial passes
     * Device.isOzDevice, and turns off and clears otherwise. Other types are left alone.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_OZ_DEVICE:
                    if (deviceType == 4 || deviceType == 0) {
                        if (Device.isOzDevice(snEdit.getText().toString().trim())) {
                            setPortEnabled(true);
                        } else {
                            setPortEnabled(false);
                        }
                    }
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Enabling writes 35000 and restores full opacity on the field and its title. Disabling
     * empties the field, blocks focus and dims both to 0.5. validateAll reads that 0.5 alpha as
     * "port not edited" when it decides whether to check for duplicates.
     */
    private void setPortEnabled(boolean enabled){
        if(portEdit!=null){
	    	if (enabled) {
				portEdit.setText("35000");
				portEdit.setFocusable(true);
				portEdit.setFocusableInTouchMode(true);
				portEdit.setAlpha(1.0f);
				portTitle.setAlpha(1.0f);
            } else {
				portEdit.setText("");
				portEdit.setFocusable(false);
				portEdit.setFocusableInTouchMode(false);
				portEdit.setAlpha(0.5f);
				portTitle.setAlpha(0.5f);
            }
        }
    }

    /**
     * Inserts a new row built from the form with the given channel count and a random UUID. It
     * then creates the row's channels and 20 alarm-output channels and caches the saved values as
     * the new baseline. Callers run it on worker threads. Any exception posts a dialog whose
     * confirm cancels and finishes the screen.
     */
    private void saveDevice(int count) {
        try {
            UUID uuid = UUID.randomUUID();

            Device dev = new Device();
            dev.setType(0);
            dev.setDeviceName(nameEdit.getText().toString().trim());
            // The address is upper-cased here, so an IP/domain entry that getAddressByType returns
            // as typed is also stored in upper case.
            dev.setIp(getAddressByType(deviceType).toUpperCase(Locale.US));
            // An SN-based or DDNS device with an empty port is saved with 37777. The IP/domain
            // type keeps whatever was typed, and validateAll has already required it.
            if(portEdit.getText().toString().trim().isEmpty() && isPortOptional()){
                dev.setPort(DEFAULT_INSERT_PORT);
            } else {
                dev.setPort(portEdit.getText().toString().trim());
            }
            dev.setUserName(userNameEdit.getText().toString().trim());
            dev.setPassWord(passwordEdit.getText().toString().trim());
            dev.setChannelCount(count);
            dev.setUid(uuid.toString().trim());
            dev.setPreviewType(previewType);
            // Turns the 0-based chooser index into the stored value. For example, the main stream
            // (0) is stored as 1.
            dev.setPlaybackType(playbackType+1);
            dev.setDeviceType(deviceType);

            DeviceDbManager.getInstance().insertDevice(dev);

            // The id is read back from the table's sequence right after the insert. A result of -1
            // skips channel creation and leaves deviceId unchanged.
            int device_id = DBHelper.getInstance().getSequenceValue("devices");
            if (device_id != -1) {
                deviceId = device_id;
                // Creates count channel rows for the new id and passes the channel-name string
                // resource along.
                ChannelManager.getInstance().createChannels(device_id, count, getString(R.string.remote_chn_num));
                AlarmChannelDao.getInstance().insertChannels(device_id, 20, getString(R.string.fun_alarm_out));
            }

            // Caching what was stored lets validateAll treat these values as unchanged on a later
            // save, so the device does not collide with itself.
            deviceName = dev.getDeviceName();
            deviceIp = dev.getIp();
            devicePort = dev.getPort();
            deviceUserName = dev.getUserName();
            devicePassword = dev.getPassWord();
        } catch (final Exception ex) {
            ex.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.dev_insert_database_error).setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                            commonAlertDialog.dismiss();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Runs the local add that goes with a cloud add, on a worker thread. If no row already uses
     * this serial as its address, it inserts or refreshes the device and logs in. A success copies
     * the channel names and switches to edit. A failure removes a row added here and shows an
     * error toast. Either way the screen then finishes with result 101, previewType "cloud" and
     * the serial.
     */
    private void connectDeviceBySynchronize(final String sn){
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(){
            public void run() {
                LogHelper.d("blue", "connectDeviceBySynchronize start", null);
                Device device;
                // Serial-number types keep the serial in the ip column, and fillDeviceFields reads
                // it back into snEdit. So this lookup by address finds a serial that has already
                // been saved.
                if(!DeviceDbManager.getInstance().existsByIp(sn)){
                    LogHelper.d("blue", "connectDeviceBySynchronize device not exist", null);
                	boolean isAdd = false;
                    if (deviceId == -1) {
                        isAdd = true;
                        saveDevice(1);
                        device = DeviceDbManager.getInstance()
                                .getDeviceById3(deviceId);
                    } else {
                        // These setters change only the object loaded for the login. This method
                        // writes nothing back to the database on this path.
                        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
                        device.setDeviceName(nameEdit.getText().toString().trim());
                        device.setIp(getAddressByType(deviceType).toUpperCase(Locale.US));
                        if(portEdit.getText().toString().trim().isEmpty() && isPortOptional()){
                            device.setPort(DEFAULT_INSERT_PORT);
                        } else {
                            device.setPort(portEdit.getText().toString().trim());
                        }
                        device.setUserName(userNameEdit.getText().toString()
                                .trim());
                        device.setPassWord(passwordEdit.getText().toString()
                                .trim());
                        device.setPreviewType(previewType);
                        device.setPlaybackType(playbackType+1);
                        device.setDeviceType(deviceType);
                    }
                    final LoginHandle handle = LoginModule.getInstance().login(device);
                    // Only a row inserted by this call is deleted after a failed login. A device
                    // that was already saved keeps its row.
                    if (handle.handle == 0) {
                        if (isAdd) {
                            DeviceDbManager.getInstance().deleteDevice(deviceId);
                            deviceId = -1;
                        }
                        showErrorToast(ErrorMessages.getErrorMessage(handle.errorCode, DeviceDetailActivity.this), 0);
                    }else{
                        List<String> list = new ArrayList<String>();
                        // When the query returns 0, the names fetched through the login handle
                        // replace the stored channel names of deviceId in order.
                        if (CctvShareConfigManager.getInstance().queryChannelNames(handle,-1, list) == 0){
                            ChannelManager.getInstance().updateChannelNames(deviceId, list.toArray(new String[list.size()]));
                        }
                        actionType = "edit";
                    }
                }else{
                    LogHelper.d("blue", "connectDeviceBySynchronize device exist", null);
                }
                dismissProgressDialog();
                LogHelper.d("blue", "connectDeviceBySynchronize finish", null);
                // The cloud result is set even when the local login failed, so the caller still
                // opens the device by serial.
                Intent i = new Intent();
                i.putExtra("previewType","cloud");
                i.putExtra("deviceSN", sn);
                setResult(101, i);
                DeviceDetailActivity.this.finish();
            };
        }.start();
    }

    /**
     * Stores the type and shows the rows it needs. Types 1 and 2 show the address row only, type 3
     * the address and port rows, and types 0 and 4 the serial row. Type 5 hides all three rows and
     * the register-mode row, fills the serial from the "devSN" extra, swaps the preview button for
     * the next button and restyles the playback row as the last table item. The "flag" extra swaps
     * the peer-to-peer title for the add-device title. Any other type leaves the title null.
     */
    private void updateModeView(int type) {
        deviceType = type;
        String title = null;
        switch (type) {
            case 1:
                title = getString(R.string.quick_ddns);
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                break;
            case 2:
                title = getString(R.string.dahua_ddns);
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                break;
            case 3:
                title = getString(R.string.ip_domian);
                portRow.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                break;
            case 0:
            case 4:
                title = getString(R.string.p_to_p);
                if(getIntent().getBooleanExtra("flag",false)){
                    title=getString(R.string.dev_add_device);
                }

                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.VISIBLE);
                break;
            case 5: {
                registerModeRow.setVisibility(View.GONE);
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.GONE);
                String devSN = getIntent().getStringExtra("devSN");
                snEdit.setText(devSN);
                titleRightImage.setVisibility(View.INVISIBLE);
                previewBtn.setVisibility(View.GONE);
                nextBtn.setVisibility(View.VISIBLE);
                playbackRow.setBackgroundResource(R.drawable.table_last_item);
                title = getString(R.string.dev_type_smart_cinfig);
                break;
            }
            default:
                break;
        }

        registerModeText.setText(title);
    }


    /**
     * For a device with no row yet, a filled name, address and username make the first back press
     * show the no-preview warning and stay on the screen. The next press, or any press when a
     * field is empty, cancels and finishes with the slide-back animation.
     */
    private void handleBack() {
        if (deviceId == -1) {
            boolean canDelete = false;

            if (nameEdit.getText().toString().length() > 0) {
                canDelete = true;
            }

            String addr = getAddressByType(deviceType);
            if(addr.length()<=0){
                canDelete = false;
            }

            if(portEdit.getText().toString().length()<=0){
            }
            if (userNameEdit.getText().toString().length() <= 0) {
                canDelete = false;
            }

            if (canDelete && !warned) {
                warned=true;
                onItemMoved(R.string.dev_msg_no_preview, 0);
                return;
            }
        }
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.activity_right_back,
                R.anim.activity_left_back);
    }

    /**
     * Loads the stored row into the cached fields, turns the stored playback value back into an
     * index and fills the form. The stored deviceType replaces the intent's value, and onCreate
     * calls updateModeView after this so the stored type decides which rows show.
     */
    private void loadDevice(int devId) {
        Device device = DeviceDbManager.getInstance().getDeviceById3(devId);
        deviceIp = device.getIp();
        devicePort = device.getPort();
        deviceUserName = device.getUserName();
        devicePassword = device.getPassWord();
        deviceName = device.getDeviceName();
        previewType = device.getPreviewType();
        playbackType = device.getPlaybackType()-1;
        deviceType = device.getDeviceType();
        fillForm();
    }

    /**
     * The presenter is created with this activity twice, as the context and as the callback view.
     * deviceType falls back to 3 when the intent has no "deviceType" extra.
     */
    private void initData(){
        presenter=new AddDevicePresenter(this, this);
        actionType = getIntent().getStringExtra("type");
        deviceType = getIntent().getIntExtra("deviceType", 3);
    }

    /**
     * Places the single stored address into the field the type uses: addressEdit for types 1 to 3,
     * snEdit for types 0, 4 and 5. Other types fill neither field.
     */
    private void fillDeviceFields(int mode) {
        switch (mode) {
            case 1:
                addressEdit.setText(deviceIp);
                break;
            case 2:
                addressEdit.setText(deviceIp);
                break;
            case 3:
                addressEdit.setText(deviceIp);
                break;
            case 0:
            case 4:
            case 5:
                snEdit.setText(deviceIp);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the address from the field the type uses. DDNS and serial types are upper-cased with
     * Locale.US, so the result does not depend on the phone's locale. Type 3 is returned trimmed
     * but with its case unchanged. Any type outside 0 to 5 returns null.
     */
    private String getAddressByType(int mode) {
        String ret = null;
        switch (mode) {
            case 1:
                ret = addressEdit.getText().toString().trim()
                        .toUpperCase(Locale.US);
                break;
            case 2:
                ret = addressEdit.getText().toString().trim()
                        .toUpperCase(Locale.US);
                break;
            case 3:
                ret = addressEdit.getText().toString().trim();
                break;
            case 0:
            case 4:
            case 5:
                ret = snEdit.getText().toString().trim()
                        .toUpperCase(Locale.US);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * The two DDNS types show their domain suffix as the hint, and every other type clears the
     * hint. A field that holds nothing but one of the suffixes is emptied so it does not count as
     * an address.
     */
    private void setupAddressHint() {
        String hint = null;
        switch (deviceType) {
            case 1:
                hint = ".quickddns.com";
                break;
            case 2:
                hint = ".dahuaddns.com";
                break;
            default:
                break;
        }

        addressEdit.setHint(hint);

        // Works together with the address focus listener, which copies the hint into an empty
        // field and puts the cursor at 0. The user then types the host part in front of the
        // suffix.
        String address = addressEdit.getText().toString().trim();
        if (".dahuaddns.com".equals(address)
                || ".quickddns.com".equals(address)) {
            address = "";
            addressEdit.setText(address);
        }
    }

    /**
     * Sets each field's current error again. onConfigurationChanged calls this before passing the
     * change to the superclass.
     */
    private void refreshErrors() {
        nameEdit.setError(nameEdit.getError());
        addressEdit.setError(addressEdit.getError());
        portEdit.setError(portEdit.getError());
        userNameEdit.setError(userNameEdit.getError());
        passwordEdit.setError(passwordEdit.getError());
    }

    /**
     * initTitleBar runs first because it sets titleRightImage, previewBtn and nextBtn, which
     * updateModeView uses later. The preview and playback rows open dialog choosers and not the
     * spinners, and isDialogShowing stops a second dialog from opening.
     */
    private void bindViews() {
        initTitleBar();
        portTitle = (android.widget.TextView) findViewById(R.id.device_edit_port_title);
        registerModeRow = findViewById(R.id.register_mode_row);
        portRow = findViewById(R.id.port_row);
        snRow = findViewById(R.id.sn_row);
        addressRow = findViewById(R.id.address_row);
        nameEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_name);
        addressEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_address);
        snEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_sn);
        portEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_port);
        userNameEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_user_name);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_password);
        passwordEdit.setNeedEye(true);
        previewSpinner = (Spinner) findViewById(R.id.spinner_preview);
        playBackSpinner = (Spinner) findViewById(R.id.spinner_play_back);
        playbackRow  = findViewById(R.id.playback_row);
        playbackRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isDialogShowing) {
                    isDialogShowing = true;

                    showPlaybackChooser();
                }
            }
        });
        registerModeText = ((android.widget.TextView) findViewById(R.id.register_mode_text));
        View btn = findViewById(R.id.live_preview_row);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isDialogShowing) {
                    isDialogShowing = true;

                    showPreviewChooser();
                }
            }
        });

        // The sync row stays in its layout state unless onCreate shows it. showDeviceSN and
        // isValid read whether its switch is selected.
        synchronizeLocalRow = findViewById(R.id.synchronize_local_row);
        synchronizeLocalSwitch = ((ImageView) findViewById(R.id.synchronize_local_switch));
        synchronizeLocalSwitch.setOnClickListener(this);
        View helpBtn =  findViewById(R.id.synchronize_local_help);
        helpBtn.setOnClickListener(this);
    }

    /**
     * Puts the cursor at the end of each field's trimmed text now and each time the field gets
     * focus.
     */
    private void setupCursorListeners() {
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        addressEdit.setSelection(addressEdit.getText().toString().trim().length());


        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View clearPasswordEditText, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View clearPasswordEditText, boolean hasFocus) {
                // An empty address field on focus is given the hint text with the cursor at 0, so
                // typing goes in front of the suffix. A field that already has text gets the
                // cursor at its end.
                if (hasFocus && addressEdit.getText().toString().length() == 0) {
                    addressEdit.setText(addressEdit.getHint());
                    addressEdit.setSelection(0);
                } else if (hasFocus) {
                    addressEdit.setSelection(addressEdit.getText().toString().trim().length());
                }
            }
        });
        snEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View clearPasswordEditText, boolean hasFocus) {
                if (hasFocus) {
                    snEdit.setSelection(snEdit.getText().toString().trim().length());
                }
            }
        });
        portEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View clearPasswordEditText, boolean hasFocus) {
                if (hasFocus) {
                    portEdit.setSelection(portEdit.getText().toString().trim().length());
                }
            }
        });
        userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View clearPasswordEditText, boolean hasFocus) {
                if (hasFocus) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }
            }
        });
        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View clearPasswordEditText, boolean hasFocus) {
                if (hasFocus) {
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * The title is the "name" extra, or the text for the device type when that extra is missing.
     * The save image is set up but hidden. The preview and next buttons both send their clicks to
     * onClick.
     */
    private void initTitleBar() {
        TextView titleText = ((TextView) findViewById(R.id.title_center));
        ImageView leftImage = ((ImageView) findViewById(R.id.title_left_image));
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        String name = getIntent().getStringExtra("name");
        if (name == null) {
            titleText.setText(getDefaultTitle());
        } else {
            titleText.setText(name);
        }
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.title_save_btn);
        titleRightImage.setVisibility(View.INVISIBLE);

        previewBtn = findViewById(R.id.preview_btn);
        previewBtn.setOnClickListener(this);
        nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(this);

    }

    /**
     * Uses the same type-to-title mapping as updateModeView, including the "flag" override, so the
     * two have to stay in step.
     */
    private String getDefaultTitle() {
        String title = null;
        switch (deviceType) {
            case 1:
                title = getString(R.string.quick_ddns);
                break;
            case 2:
                title = getString(R.string.dahua_ddns);
                break;
            case 3:
                title = getString(R.string.ip_domian);
                break;
            case 0:
            case 4:
                title = getString(R.string.p_to_p);
                if(getIntent().getBooleanExtra("flag",false)){
                    title=getString(R.string.dev_add_device);
                }
                break;
            case 5:
                title = getString(R.string.dev_type_smart_cinfig);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * progressDialog and isConnecting are cleared only while the dialog is still showing.
     */
    private void dismissConnectingProgress(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
            isConnecting = false;
        }
    }

    /**
     * Clears old errors first, then copies the cached values into the form. The address goes to
     * whichever field fillDeviceFields picks for deviceType.
     */
    private void fillForm() {
        nameEdit.setError(null);
        addressEdit.setError(null);
        portEdit.setError(null);
        userNameEdit.setError(null);
        passwordEdit.setError(null);
        fillDeviceFields(deviceType);

        nameEdit.setText(deviceName);
        portEdit.setText(devicePort);
        userNameEdit.setText(deviceUserName);
        passwordEdit.setText(devicePassword);
    }

    /**
     * Only type 3 (IP/domain) needs a port. For types 0, 1, 2, 4 and 5 a blank port is saved and
     * checked as 37777.
     */
    private boolean isPortOptional(){
        return (deviceType == 4 || deviceType == 0 || deviceType == 5 || deviceType == 1 || deviceType == 2);
    }

    /**
     * Validation is done before this is called. On a worker thread it inserts the device when
     * deviceId is -1, or loads and updates the stored object, and then logs in. A failure removes
     * a new row and shows the mapped error. A success copies channel names. The edit path then
     * writes the row and may sync the cloud copy, while the add path returns the channel ids with
     * result 101.
     */
    private void connectAndSave() {
        // This guard blocks a second connect while one is running. It is cleared only in
        // dismissConnectingProgress, so every exit path of the worker thread has to reach it.
        if(isConnecting){
            return;
        }

        progressDialog = ProgressDialog.show(this,
                getString(R.string.common_msg_wait),
                getString(R.string.common_msg_connecting));
        progressDialog.setCancelable(false);
        isConnecting = true;

        new Thread() {
            @Override
            public void run() {
                boolean isAdd = false;

                // Runs with -1 when no row exists yet.
                LoginModule.getInstance().deleteDeviceById(deviceId);
                Device device;
                // A new device is inserted with one channel before the login so that the Device
                // passed in has a database id. A failed login deletes that row again.
                if (deviceId == -1) {
                    isAdd = true;
                    saveDevice(1);
                    device = DeviceDbManager.getInstance()
                            .getDeviceById3(deviceId);
                } else {
                    device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
                    device.setDeviceName(nameEdit.getText().toString().trim());
                    // Type 3 addresses are upper-cased here as well, to match how saveDevice
                    // stores them.
                    device.setIp(getAddressByType(deviceType).toUpperCase(Locale.US));
                    if(portEdit.getText().toString().trim().isEmpty() && isPortOptional()){
                        device.setPort(DEFAULT_INSERT_PORT);
                    } else {
                        device.setPort(portEdit.getText().toString().trim());
                    }
                    device.setUserName(userNameEdit.getText().toString()
                            .trim());
                    device.setPassWord(passwordEdit.getText().toString()
                            .trim());
                    device.setPreviewType(previewType);
                    device.setPlaybackType(playbackType+1);
                    device.setDeviceType(deviceType);
                }

                final LoginHandle handle = LoginModule.getInstance().login(device);
                // A handle of 0 is treated as a failed login.
                if (handle.handle == 0) {
                    if (isAdd) {
                        DeviceDbManager.getInstance().deleteDevice(deviceId);
                        deviceId = -1;
                    }
                    // Clears the guard before the error is shown, so the user can try again at
                    // once.
                    dismissConnectingProgress();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (handle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217: {
                                    // Same rule as in loginDevice: only 1 to 5 remaining attempts
                                    // show the count message, with both placeholders filled by the
                                    // same value.
                                    if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5 ) {
                                        String message = String.format(getResources().getString(R.string.device_add_login_error_count), handle.leftLogTimes, handle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(message)
                                                .setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                                                        commonAlertDialog.dismiss();
                                                    }
                                                }).show();
                                        return;
                                    }
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(ErrorMessages.getErrorMessage(handle.errorCode, DeviceDetailActivity.this))
                                            .setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                                                            commonAlertDialog.dismiss();
                                                        }
                                                    }
                                            ).show();
                                    break;
                                }
                                case -2147483544:
                                case 205: {
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                                            commonAlertDialog.dismiss();
                                        }
                                    }).setCancelable4(false).show();
                                    break;
                                }
                                default: {
                                    showErrorToast(ErrorMessages.getErrorMessage
                                            (handle.errorCode, DeviceDetailActivity.this), 0);
                                }
                            }
                        }
                    });
                }else{
                    // After a successful login the channel names are fetched and stored only when
                    // the query returns 0. Otherwise the existing names stay.
                    List<String> chnNames = new ArrayList<String>();
                    if(CctvShareConfigManager.getInstance().queryChannelNames(handle,-1,chnNames) == 0){
                        ChannelManager.getInstance().updateChannelNames(
                                deviceId, chnNames.toArray(new String[chnNames.size()]));
                    }

                    if(actionType.equals("edit")){
                        // The database row is written before any cloud call, so a failed cloud
                        // save still leaves the local change in place.
                        DeviceDbManager.getInstance().updateDevice(device);
                        String token = ProviderLocator.getAccountProvider().getToken();
                        // The cloud copy is modified only when the OEM setting asks for sync and
                        // an account token exists. A false result or an exception keeps the screen
                        // open with a save-failed message.
                        if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(token)) {
                            // The cloud record is built from the account name and the values just
                            // stored. It includes the stored playback value (index plus one), with
                            // 0 and two empty strings as the last arguments.
                            CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo(ProviderLocator.getAccountProvider().getAccountName(), device.getDeviceType(), device.getType(),
                                    device.getIp(), device.getPort(), device.getUserName(), device.getPassWord(), device.getDeviceName(), device.getChannelCount(),
                                    device.getPreviewType(), device.getPlaybackType(), 0, "", "");

                            try {
                                // The modify call runs on this worker thread and is passed 15000
                                // as its wait argument.
                                boolean result = ProviderLocator.getSaasProvider().modifyDevice(cloudDeviceInfo, 15000);
                                LogHelper.d("blue", " modify result = " + result, null);
                                if (!result) {
                                    onItemMoved(R.string.emap_save_failed, 0);
                                    dismissConnectingProgress();
                                    return;
                                }
                            } catch (BusinessException e) {
                                e.printStackTrace();
                                onItemMoved(R.string.emap_save_failed, 0);
                                dismissConnectingProgress();
                                return;
                            }
                        }
                        // The progress dialog is not closed on this path. onDestroy dismisses it
                        // when the finished activity is destroyed.
                        finish();
                    }else{
                    	// Switches to edit, then returns the new device's normal channel ids under
                    	// "gIds" with result 101.
                    	actionType = "edit";
                        ArrayList<Integer> channelsIds = new ArrayList<Integer>();
                        List<ChannelInfo> list = ChannelManager.getInstance().getNormalChannels(deviceId);
                        for ( ChannelInfo i : list) {
                            channelsIds.add(i.getId());
                        }
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putIntegerArrayList("gIds", channelsIds);
                        i.putExtras(bundle);
                        setResult(101, i);
                        finish();
                        dismissConnectingProgress();
                    }
                }
            }
        }.start();
    }

    /**
     * Saves a serial-number device without validating the port. It is stored as type 0 on port
     * 37777 with one channel, and its address comes from the serial field. The insert and login
     * happen only when no type-0 row already has that address and port. When one exists, the
     * method does nothing. The insert itself runs on the calling thread, and only loginDevice
     * moves to a worker thread.
     */
    private void saveNewDeviceDirect() {
    	Device device;
        String uid = UUID.randomUUID().toString().trim();
        int channelCount = 1;
        // This local variable hides the field, so the row is stored as type 0 whatever mode the
        // screen is in.
        int deviceType = 0;

        device = new Device();
        device.setType(0);
        device.setUid(uid);
        device.setDeviceType(deviceType);
        device.setDeviceName(nameEdit.getText().toString().trim());
        device.setIp(getAddressByType(5));
        device.setPort(String.valueOf(37777));
        device.setUserName(userNameEdit.getText().toString().trim());
        device.setPassWord(passwordEdit.getText().toString().trim());
        device.setPreviewType(previewType);
        device.setPlaybackType(playbackType+1);
        device.setChannelCount(channelCount);

        // Computed the same way as the address set above, so the duplicate check and the insert
        // use the same upper-cased serial.
        String ip = getAddressByType(5);
        if (!DeviceDbManager.getInstance().existsByIpPortType(ip, String.valueOf(37777), 0)){
            DeviceDbManager.getInstance().insertDevice(device);
            int device_id = DBHelper.getInstance().getSequenceValue("devices");
            if (device_id != -1) {
                ChannelManager.getInstance().createChannels(device_id, channelCount, getString(R.string.remote_chn_num));
                AlarmChannelDao.getInstance().insertChannels(device_id, 20, getString(R.string.fun_alarm_out));
            }
            // Reloading by address gives loginDevice the stored row, with the id that its delete
            // and channel lookups need.
            device = DeviceDbManager.getInstance().getDeviceByIp(device.getIp());
            loginDevice(device);
        }
    }

    /**
     * A lighter check for the cloud path. It covers the name (not empty, valid, at most 80
     * characters), a non-empty address, the username and the password. It skips the port,
     * duplicate-name and duplicate-address checks that validateAll runs. The first failure focuses
     * its field and reports its message id through onItemMoved.
     */
    private boolean validateInput() {
        int value = 0;
        boolean isOk = true;
        if (nameEdit.getText().toString().trim().length() == 0) {
            value = R.string.dev_msg_name_null;
            isOk = false;
        } else if (!CommonUtils3.isValidName((nameEdit.getText().toString().trim()))) {
            value = R.string.common_name_invalid;
            isOk = false;
        } else if (nameEdit.getText().toString().trim().length() > 80) {// 名称字节和字符数有区别，这里按字符数处理
            value = R.string.remote_chn_chn_name_too_long;
            isOk = false;
        }

        if (!isOk) {
            onItemMoved(value, 0);
            nameEdit.requestFocus();
            return false;
        } else {
            if (getAddressByType(deviceType).length() == 0) {
                switch (deviceType) {
                    case 0:
                    case 4:
                    case 5:
                        value = R.string.dev_msg_sn_null;
                        snEdit.requestFocus();
                        break;
                    default:
                        value = R.string.dev_msg_ip_null;
                        addressEdit.requestFocus();
                        break;
                }
                isOk = false;
            } else if (userNameEdit.getText().toString().trim().length() == 0) {
                value = R.string.dev_msg_username_null;
                userNameEdit.requestFocus();
                isOk = false;
            } else if (!CommonUtils3.isValidName((userNameEdit.getText().toString().trim()))) {
                value = R.string.dev_msg_username_invalid;
                userNameEdit.requestFocus();
                isOk = false;
            } else if(!isPasswordValid()) {
                value = R.string.dev_msg_password_invalid;
                passwordEdit.requestFocus();
                isOk = false;
            }
        }

        if (!isOk) {
            onItemMoved(value, 0);
            return false;
        }
        return true;
    }

    /**
     * Checks in a fixed order and stops at the first failure, focusing the related field: name,
     * duplicate name, port presence and range, address presence, duplicate address and port,
     * username, password. A port failure reports and returns at once. All other failures set value
     * and report it once at the end.
     */
    private boolean validateAll(){
        int value=0;
        boolean isOk=true;

        if (nameEdit.getText().toString().trim().length() == 0) {
            value = R.string.dev_msg_name_null;
            nameEdit.requestFocus();
            isOk=false;
        }else if (!CommonUtils3.isValidName((nameEdit.getText().toString().trim()))) {
            value = R.string.common_name_invalid;
            nameEdit.requestFocus();
            isOk=false;
        }else if (nameEdit.getText().toString().trim().length() > 80) {// 名称字节和字符数有区别，这里按字符数处理
            value = R.string.remote_chn_chn_name_too_long;
            nameEdit.requestFocus();
            isOk=false;
        }else if (!nameEdit.getText().toString().trim().equals(deviceName) && DeviceDbManager.getInstance()
                .existsByNameAndType(nameEdit.getText().toString().trim(), 0)) {// 确保设备名称唯一
            value = R.string.dev_msg_dev_exsit;
            nameEdit.requestFocus();
            isOk=false;
        }else if(portEdit.getText().toString().length() == 0 && !isPortOptional()){
            value = R.string.dev_msg_port_null;
            portEdit.requestFocus();
            isOk=false;
        }else{
            try{
                int port;
                // An empty port is allowed only for SN-based types (0, 4, 5) and DDNS types (1, 2),
                // and it is checked as the default 37777.
                if(portEdit.getText().toString().length() == 0 && isPortOptional()) {
                    port = Integer.parseInt(DEFAULT_INSERT_PORT);
                } else {
                    // A value that does not parse, such as "37a77", throws and ends up in the
                    // catch below with the same invalid-port message.
                    port = Integer.parseInt(portEdit.getText().toString());
                }
                // The valid range is 1 to 65535. For example, 0 and 70000 are both rejected.
                if(port>65535 || port <=0){
                    onItemMoved(R.string.dev_msg_port_invalid, 0);
                    portEdit.requestFocus();
                    return false;
                }
            }catch (Exception e){
                e.printStackTrace();
                onItemMoved(R.string.dev_msg_port_invalid, 0);
                portEdit.requestFocus();
                return false;
            }
            if (getAddressByType(deviceType).length() == 0) {
                switch (deviceType) {
                    case 0:
                    case 4:
                    case 5:
                        value = R.string.dev_msg_sn_null;
                        snEdit.requestFocus();
                        break;
                    default:
                        value = R.string.dev_msg_ip_null;
                        addressEdit.requestFocus();
                        break;
                }
                isOk = false;
            } else {
            	String ip = getAddressByType(deviceType);
            	boolean informationChanged=false;
            	// informationChanged is set when the address equals deviceIp and the port either
            	// equals devicePort or is dimmed by setPortEnabled. In that case the duplicate
            	// lookup is skipped, so an unchanged device is not reported as a copy of itself.
            	// In add mode deviceIp is null, so the lookup always runs.
            	if(ip.equals(deviceIp)&&(portEdit.getText().toString().trim().equals(devicePort)||portEdit.getAlpha()!=1f)){//未修改ip/sn和port
                    informationChanged=true;
            	}
                // A blank port is looked up as 37777 and the address upper-cased, matching how
                // saveDevice stores them. The lookup is limited to type 0.
                if(!informationChanged&&DeviceDbManager.getInstance().existsByIpPortType(getAddressByType(deviceType).toUpperCase(Locale.US),
						   	   ( "".equals(portEdit.getText().toString().trim())?DEFAULT_INSERT_PORT:portEdit.getText().toString().trim()),
						   	            0)){
            		switch(deviceType){
					   case 0:
					   case 4:
					   case 5:
						   value = R.string.dev_msg_dev_exsit;
						   snEdit.requestFocus();
						   break;
					   default:
						   value = R.string.dev_msg_dev_exsit;
						   addressEdit.requestFocus();
						   break;
            		}
					isOk=false;
            	}else if (userNameEdit.getText().toString().trim().length() == 0) {
                    value = R.string.dev_msg_username_null;
            		userNameEdit.requestFocus();
                    isOk = false;
                } else if (!CommonUtils3.isValidName((userNameEdit.getText().toString().trim()))) {
                    value = R.string.dev_msg_username_invalid;
            		userNameEdit.requestFocus();
                    isOk = false;
                } else if(!isPasswordValid()) {
                    value = R.string.dev_msg_password_invalid;
            		passwordEdit.requestFocus();
                    isOk = false;
                }
            }
        }

        if (!isOk) {
            onItemMoved(value, 0);
            return false;
        }
        return true;
    }
    
    /**
     * Asks ConnectivityManager for network type 1, the Wi-Fi constant, and reports the no-Wi-Fi
     * message when it is not connected. It is used only before the next button continues.
     */
    private boolean checkWifiConnected(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService("connectivity");
        if (cm.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            onItemMoved(R.string.smartconfig_msg_no_wifi, 0);
            return false;
        }
    }

    /**
     * Measures the trimmed password in UTF-8 bytes, not characters, and allows at most 32. For
     * example, 32 ASCII characters pass, 11 three-byte characters (33 bytes) fail, and an empty
     * password passes. An encoding exception counts as invalid.
     */
    private boolean isPasswordValid(){
        try {
            if (passwordEdit.getText().toString().trim().getBytes("utf-8").length <= 32)
                return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens a single-choice dialog over streamTypes with previewType preselected. A pick stores
     * the index, updates the label and closes the dialog. Both a pick and a cancel clear
     * isDialogShowing so the row can open the chooser again.
     */
    private void showPreviewChooser() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.fun_preview)
                .setSingleChoiceItems(streamTypes, 
                                previewType,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        previewType = which;
                                        livePreviewText.setText(streamTypes[which]);
                                        dialog.dismiss();

                                        isDialogShowing = false;
                                    }
                                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isDialogShowing = false;
                    }
                })
                .show();
    }

    /**
     * Works like the preview chooser but sets playbackType and its label. The stored value is
     * derived from this index later, when the device is saved.
     */
    private void showPlaybackChooser() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.fun_playback)
                .setSingleChoiceItems(streamTypes, 
                                playbackType,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        playbackType = which;
                                        playBackText.setText(streamTypes[which]);
                                        dialog.dismiss();

                                        isDialogShowing = false;
                                    }
                                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {  
                        
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isDialogShowing = false;
                    }
                })
                .show();
    }

    @Override
    public void onActionDone() {

    }

    @Override
    public void showMessage(int errorCode, int leftLogTimes) {
        dismissProgressDialog();
        switch (errorCode) {
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217:
            {
                if (leftLogTimes > 0 && leftLogTimes <= 5 ) {
                    String message = String.format(getResources().getString(R.string.device_add_login_error_count), leftLogTimes, leftLogTimes);
                    new CommonAlertDialog.Builder(this).setMessage(message)
                            .setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                                    commonAlertDialog.dismiss();
                                }
                            }).show();
                    break;
                }
                new CommonAlertDialog.Builder(this).setMessage(ErrorMessages.getErrorMessage(errorCode, this))
                        .setCancelButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog commonAlertDialog,
                                                int i) {
                            commonAlertDialog.dismiss();
                        }
                    }
                ).show();
                break;
            }
            case -2147483544:
            case 205: {
                new CommonAlertDialog.Builder(this).setMessage(R.string.device_add_lock_tag).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog,
                                        int i) {
                        commonAlertDialog.dismiss();
                    }
                }).show();
                break;
            }
            default: {
                showErrorToast(ErrorMessages.getErrorMessage(
                        errorCode, this), 0);
                break;
            }
        }
    }

    @Override
    public void showLoading(int code, Object extra) {
        dismissProgressDialog();
        switch (code) {
            case 700:
                onItemMoved(R.string.cloud_add_device_no_register, 0);
                break;
            case 701:
                onItemMoved(R.string.cloud_add_device_bound_by_self, 0);
                break;
            case 702:
                showErrorToast((String)extra, 0);
                break;
            case 703:
                showErrorToast((String)extra, 0);
                break;
            case 704:
                onItemMoved(R.string.cloud_add_device_p2p_offline, 0);
                break;
            case 705:
                showErrorToast(getResources().getString(R.string.common_connect_failed), 0);
                break;
            case 706:
                onItemMoved(R.string.cloud_add_device_not_support, 0);
                break;
            case 708:
                onItemMoved(R.string.bind_device_failed, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDeviceSN(String sn) {
        if(synchronizeLocalRow.getVisibility()==View.VISIBLE && synchronizeLocalSwitch.isSelected()){
            connectDeviceBySynchronize(sn);
        }else{
            Intent i = new Intent();
            i.putExtra("previewType","cloud");
            i.putExtra("deviceSN", sn);
            setResult(101, i);
            finish();
        }
    }

    /**
     * Returns the given channel ids under "gIds" with result 101. It is also called from worker
     * threads in this class.
     */
    public void finishWithGroupIds(ArrayList<Integer> channelsId) {
        Intent i = new Intent();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", channelsId);
        i.putExtras(bundle);
        setResult(101, i);
        finish();
    }

    /**
     * Adds or logs in the device with the given SN locally, depending on
     * which account the device is bound to (first entry of deviceIds).
     */
    @Override
    public void showResult(final List<String> deviceIds, final String sn) {
        // deviceIds must hold at least one entry, because its first entry is compared with the
        // current account name. The rest runs on a worker thread behind a wait dialog.
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(){
            @Override
            public void run() {
                LogHelper.d("blue", "goSynchronizeLocal start", null);
                if(!DeviceDbManager.getInstance().existsByIp(sn)){
                    LogHelper.d("blue", "goSynchronizeLocal sn not exist", null);
                    Device device;
                    boolean isAdd = false;
                    if (deviceId == -1) {
                        isAdd = true;
                        saveDevice(1);
                        device = DeviceDbManager.getInstance()
                                .getDeviceById3(deviceId);
                    } else {
                        device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
                        device.setDeviceName(nameEdit.getText().toString()
                                .trim());
                        device.setIp(getAddressByType(deviceType).toUpperCase(Locale.US));
                        if(portEdit.getText().toString().trim().isEmpty() && isPortOptional()){
                            device.setPort(DEFAULT_INSERT_PORT);
                        } else {
                            device.setPort(portEdit.getText().toString().trim());
                        }
                        device.setUserName(userNameEdit.getText().toString()
                                .trim());
                        device.setPassWord(passwordEdit.getText().toString()
                                .trim());
                        device.setPreviewType(previewType);
                        device.setPlaybackType(playbackType+1);
                        device.setDeviceType(deviceType);
                    }
                    // 开始登录
                    LogHelper.d("blue", "goSynchronizeLocal start login", null);
                    final LoginHandle handle = LoginModule.getInstance().login(device);
                    if (handle.handle == 0) {
                        if (isAdd) {
                            DeviceDbManager.getInstance().deleteDevice(deviceId);
                            deviceId = -1;
                        }
                        showErrorToast(ErrorMessages.getErrorMessage(handle.errorCode, DeviceDetailActivity.this), 0);

                        dismissProgressDialog();

                        // After a failed local login, a device bound to this account still opens
                        // in the cloud. A device bound to another account leaves the screen open.
                        if(deviceIds.get(0).equals(ProviderLocator.getAccountProvider().getAccountName())){
                            LogHelper.d("blue", "goSynchronizeLocal login failed cloud", null);
                            Intent i = new Intent();
                            i.putExtra("previewType", "cloud");
                            i.putExtra("deviceSN", sn);
                            setResult(101, i);
                            finish();
                        }else{
                            LogHelper.d("blue", "goSynchronizeLocal login failed local", null);
                        }
                    }else{
                        // After a successful login, the channel names are copied and the screen
                        // switches to edit before the binding decides where to go.
                        List<String> chnNames = new ArrayList<String>();
                        if(CctvShareConfigManager.getInstance().queryChannelNames(handle,-1,chnNames) == 0){
                            ChannelManager.getInstance().updateChannelNames(
                                    deviceId, chnNames.toArray(new String[chnNames.size()]));
                        }
                        actionType = "edit";
                        if(deviceIds.get(0).equals(ProviderLocator.getAccountProvider().getAccountName())){
                            LogHelper.d("blue", "goSynchronizeLocal start login cloud", null);
                            onItemMoved(R.string.cloud_add_device_bound_by_self, 0);
                            Intent i = new Intent();
                            i.putExtra("previewType", "cloud");
                            i.putExtra("deviceSN", sn);
                            setResult(101, i);
                            finish();
                        }else{
                            LogHelper.d("blue", "goSynchronizeLocal start login local", null);
                            // The "bound by others" text is filled with the masked account from
                            // deviceIds. If formatting throws, the repeat-binding text is shown
                            // instead.
                            String ret = getResources().getString(R.string.cloud_add_device_bind_by_others_back);
                            try {
                                ret = String.format(ret, BitMaskUtils.mask(deviceIds.get(0)));
                            } catch (Exception e) {
                                ret = getResources().getString(R.string.cloud_add_device_bind_repeat);
                            }
                            showErrorToast(ret, 0);

                            // The row is found again by serial because the local deviceId variable
                            // holds the id only when this screen saved it.
                            Device d = DeviceDbManager.getInstance().getDeviceByIp(sn);
                            ArrayList<Integer> channelsIds = new ArrayList<Integer>();
                            List<ChannelInfo> list = ChannelManager.getInstance().getNormalChannels(d.getId());
                            for ( ChannelInfo i : list) {
                                channelsIds.add(i.getId());
                            }
                            finishWithGroupIds(channelsIds);
                        }
                        dismissProgressDialog();
                    }
                }else{
                    // A serial that is already stored skips the login and only chooses between the
                    // cloud preview and returning its local channel ids.
                    if(deviceIds.get(0).equals(ProviderLocator.getAccountProvider().getAccountName())){
                        LogHelper.d("blue", "goSynchronizeLocal sn exist go cloud", null);
                        onItemMoved(R.string.cloud_add_device_bound_by_self, 0);
                        Intent i = new Intent();
                        i.putExtra("previewType", "cloud");
                        i.putExtra("deviceSN", sn);
                        setResult(101, i);
                        finish();
                    }else{
                        LogHelper.d("blue", "goSynchronizeLocal sn exist go local", null);
                        String ret = getResources().getString(R.string.cloud_add_device_bind_by_others_back);
                        try {
                            ret = String.format(ret, BitMaskUtils.mask(deviceIds.get(0)));
                        } catch (Exception e) {
                            ret = getResources().getString(R.string.cloud_add_device_bind_repeat);
                        }
                        showErrorToast(ret, 0);

                        Device d = DeviceDbManager.getInstance().getDeviceByIp(sn);
                        ArrayList<Integer> channelsIds = new ArrayList<Integer>();
                        List<ChannelInfo> list = ChannelManager.getInstance().getNormalChannels(d.getId());
                        for ( ChannelInfo i : list) {
                            channelsIds.add(i.getId());
                        }
                        finishWithGroupIds(channelsIds);
                    }
                    dismissProgressDialog();
                }
            }
        }.start();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();

        if(validateAll()){
            if(deviceType == 5){
                saveNewDeviceDirect();
            }else{
                connectAndSave();
            }
        }
    }

    @Override
    public boolean isValid() {
        return synchronizeLocalSwitch.isSelected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 127 && resultCode == 101) {
            Intent i = new Intent();
            i.putExtras(data.getExtras());
            setResult(101, i);
            finish();
        } else if (requestCode == 126 && resultCode == 101) {
            Intent i = new Intent();
            i.putExtras(data.getExtras());
            setResult(101, i);
            finish();
        } else if (requestCode == 126 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras.containsKey("deviceId")) {
                deviceId = data.getIntExtra("deviceId", -1);
            }
        } else if (requestCode == 156 &&  resultCode == RESULT_OK) {

            if (data != null) {
                String needReturn = data.getStringExtra("back_device_list");
                if(needReturn !=null && needReturn.equals("true")) {
                    Intent i = new Intent();
                    i.putExtras(data);
                    setResult(101, i);
                    finish();
                } else {
                    DeviceEntity entity = (DeviceEntity) data.getSerializableExtra("deviceEntity_back");
                    Intent i = new Intent();
                    i.putExtra("previewType", "cloud");
                    i.putExtra("deviceSN", entity.getSN());
                    setResult(101, i);
                    finish();
                }
            }
        } else if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            // Type 0 shows the serial row, so the scanned value lands in the field that
            // getAddressByType reads.
            updateModeView(0);
            if(!TextUtils.isEmpty(scanResult)){
                snEdit.setError(null);
            }
            snEdit.setText(scanResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                handleBack();
                break;
            case R.id.preview_btn:
                if(actionType.equals("edit")){
                    if(validateAll()){
                        connectAndSave();
                    }
                }else{
                    String tk = ProviderLocator.getAccountProvider().getToken();
                    if (!TextUtils.isEmpty(tk)
                            && (deviceType == 4
                            || deviceType == 0 || deviceType == 5)
                            && !Device.isOzDevice(snEdit.getText().toString().trim())) {
                        if (validateInput()) {
                            showProgressDialog(R.string.common_msg_wait, false);
                            // The serial is trimmed and upper-cased with Locale.US, the same form
                            // used when the device is stored locally.
                            presenter.createDeviceEntity(snEdit.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), previewType, playbackType);
                            presenter.checkDevice(snEdit.getText().toString().trim().toUpperCase(Locale.US));
                        }
                    } else {
                        if(validateAll()){
                            connectAndSave();
                        }
                    }
                }
                break;
            case R.id.next_btn:
                if (checkWifiConnected()){
                    String tk = ProviderLocator.getAccountProvider().getToken();
                    if (!TextUtils.isEmpty(tk)
                            && (deviceType == 4
                            || deviceType == 0 || deviceType == 5)
                            && !Device.isOzDevice(snEdit.getText().toString().trim())) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        presenter.createDeviceEntity(snEdit.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), previewType, playbackType);
                        presenter.checkDevice(snEdit.getText().toString().trim().toUpperCase(Locale.US));
                    } else {
                        if(validateAll()) {
                            saveNewDeviceDirect();
                        }
                    }
                }
                break;
            case R.id.synchronize_local_help:
                startActivity(new Intent(this, SynchronzieLocalHelp.class));
                break;
            case R.id.synchronize_local_switch:
                // Toggles the switch's selected state, which is all that isValid and showDeviceSN
                // read.
                view.setSelected(!view.isSelected());
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        refreshErrors();
        super.onConfigurationChanged(config);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_edit);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initData();
        bindViews();
        setupAddressHint();

        if (actionType.equals("add")) {
            userNameEdit.setText("admin");
            deviceName = getIntent().getStringExtra("deviceName");
            devicePort = getIntent().getStringExtra("port");
            // The "name" extra is read as the address. When it is missing, the device name is used
            // as both address and serial.
            deviceIp = getIntent().getStringExtra("name");
            if (deviceName != null) {
                nameEdit.setText(deviceName);
                addressEdit.setText(deviceIp != null ? deviceIp : deviceName);
                snEdit.setText(deviceName);
                portEdit.setText(StringUtils.isEmpty(devicePort)?DEFAULT_INSERT_PORT:devicePort);
                // Clearing the cached values after prefilling makes validateAll treat this as a
                // new device, so its duplicate checks run.
                deviceName = null;
                devicePort = null;
                deviceIp = null;
            }
            String tk = ProviderLocator.getAccountProvider().getToken();
            // The sync row is shown only when an account token exists and the type is
            // serial-based, because showDeviceSN acts on the switch only while the row is visible.
            if (!TextUtils.isEmpty(tk) && (deviceType == 4
                    || deviceType == 0 || deviceType == 5)) {
                synchronizeLocalRow.setVisibility(View.VISIBLE);
            }
        } else if (actionType.equals("edit")) {
            deviceId = getIntent().getIntExtra("id", -1);
            loadDevice(deviceId);
            TextView addBtntext = ((TextView) findViewById(R.id.start_preview_btn_text));
            addBtntext.setText(R.string.device_function_edit_save_and_login);
        }

        // Runs after loadDevice so that in edit mode the stored type, not the intent's, decides
        // which rows show.
        updateModeView(deviceType);

        livePreviewText = (TextView) findViewById(R.id.live_preview_text);
        playBackText = (TextView) findViewById(R.id.play_back_text);
        TextView previewTitle = (TextView) findViewById(R.id.text_preview);
        previewTitle.setText(previewTitle.getText() + ":");
        TextView playbackTitle = (TextView) findViewById(R.id.text_playback);
        playbackTitle.setText(playbackTitle.getText() + ":");
        streamTypes = new String[] {
                getString(R.string.dev_stream_main),
                getString(R.string.dev_stream_extra) };
                
        ArrayAdapter<String> adapter1=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, streamTypes);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        previewSpinner.setAdapter(adapter1);
        // previewType and playbackType must be 0 or 1 here because they index streamTypes
        // directly.
        previewSpinner.setSelection(previewType);
        livePreviewText.setText(streamTypes[previewType]);

        playBackSpinner.setAdapter(adapter1);
        playBackSpinner.setSelection(playbackType);
        playBackText.setText(streamTypes[playbackType]);
        
        setupCursorListeners();
    }

    @Override
    protected void onDestroy() {
        dismissConnectingProgress();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for the camera permission and, only once it is granted, opens CaptureActivity with
     * request code 124. Its OK result reaches the scan-result branch of onActivityResult.
     */
    public void onTDCodeClick(View v){
        HiPermission.create(this).checkSinglePermission("android.permission.CAMERA",new PermissionCallback(){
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
                Intent i = new Intent(DeviceDetailActivity.this, CaptureActivity.class);
                startActivityForResult(i, 124);
            }
        });
    }
}
