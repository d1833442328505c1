/*
 * Lets the user add or edit an alarm-box device record: intent extras ("action", "id", "type",
 * "deviceType", "name", "sn", "devSN", "flag") choose the layout and fill the form, and
 * validateInput checks name, serial, user name and password, including duplicates in the device
 * database. Saving runs on a worker thread: the record is written and LoginModule logs in. A
 * failed login removes a new row, while a successful one updates an edited record (with an
 * optional cloud sync) or, for a new box, stores alarm parts, sets NTP time and subscribes to
 * push. The next button, shown for type 5, inserts a record with one remote channel and twenty
 * alarm output channels before logging in. Deletion, the push check box and QR scanning share the
 * same database managers and push helpers, and saves that succeed finish with result 101 carrying
 * "box_id".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox;

import android.Manifest;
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
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.CaptureActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.PrimaryEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.AlarmPart;
import com.lorvirio.db.AlarmPartDao;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.MessageDao;
import com.mm.params.IndexParam;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;
import com.mm.params.TypedValue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 报警主机编辑/添加页面
 * 包括添加、编辑、设备类型控制、监控预览、
 */
public class AlarmBoxDetailActivity extends BaseMvpActivity implements View.OnClickListener {
    // region Views

    // 标题栏左按钮
    ImageView titleLeftImage;
    // 标题栏右按钮
    ImageView titleRightImage;
    // 二维码扫描按钮
    ImageView scanImage;
    // 推送复选框
    ImageView checkImage;
    // 标题栏中央文本
    TextView titleText;
    // 预览按钮文本
    TextView previewText;
    // 设备名称编辑框
    ClearPasswordEditText nameEdit;
    // 用户名编辑框
    ClearPasswordEditText userNameEdit;
    // 密码编辑框
    ClearPasswordEditText passwordEdit;
    // 序列号文本
    TextView serialText;
    // 预览按钮
    RelativeLayout previewButton;
    // 下一步按钮
    RelativeLayout nextButton;
    // 序列号行
    RelativeLayout serialRow;
    // 删除按钮
    View deleteView;
    // endregion

    // region Data

    // 操作类型（0：编辑，1：添加）
    int action;
    // 设备ID
    int deviceId;
    // 设备对象
    AlarmBoxDevice device;
    // 报警主机ID
    int boxId;
    // 设备类型
    int type;
    // 原始设备名称（编辑时用于判重）
    String originalName;
    // 原始序列号（编辑时用于判重）
    String originalSerial;
    // 注册方式显示文本
    private TextView registerModeText;
    // 预览提示标志
    private boolean previewPromptShown = false;
    // endregion

    // 用户名行
    private RelativeLayout usernameRow;
    /**
     * Holds the last "deviceType" extra read by isWirelessType, which re-reads the intent on every
     * call; a missing extra stores -1, and only 3 makes the screen take the wireless branches.
     */
    private int intentDeviceType = 0;
    // 推送标签
    private String pushTag;
    // 覆盖图片
    private ImageView overlayView;

    /**
     * The four base-class hooks here are left empty; all view lookup and form filling happen in
     * initViews7, which onCreate calls right after setContentView so that findViewById can resolve
     * the layout's views.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Order matters here: the views are looked up before initTitleBar because getTitleForType may
     * hide or show previewButton, nextButton and serialRow. initTitleBar must also run before
     * showRegisterMode, because initTitleBar is what reads the "type" extra into the type field.
     */
    private void initViews7(){

        previewText = (TextView) findViewById(R.id.alarmbox_start_preview_text);
        scanImage = (ImageView) findViewById(R.id.pic_scan);
        serialRow = (RelativeLayout) findViewById(R.id.alarmbox_serial_row);
        checkImage = (ImageView) findViewById(R.id.alarmbox_check);
        nameEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_name);
        serialText = (TextView) findViewById(R.id.alarmbox_edit_serial);
        userNameEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_user_name);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_password);
        passwordEdit.setNeedEye(true);
        usernameRow = (RelativeLayout) findViewById(R.id.username_row);
        previewButton = (RelativeLayout) findViewById(R.id.preview_btn);
        nextButton = (RelativeLayout) findViewById(R.id.next_btn);
        deleteView = findViewById(R.id.device_delete);

        // The wireless variant hides the user name row because its user name is built from the
        // password elsewhere; when the caller also passes "flag" as true the delete button is
        // hidden, while a wired device or a missing flag keeps it.
        if (isWirelessType()){
            usernameRow.setVisibility(View.GONE);
            boolean isSearch = getIntent().getBooleanExtra("flag", false);
            if (isSearch){
                deleteView.setVisibility(View.GONE);
            }
        }

        // Both bottom buttons, the delete view and the push check box share this activity's
        // onClick, which dispatches on the view id; the two title buttons are wired inside
        // initTitleBar.
        nextButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        checkImage.setOnClickListener(this);
        initTitleBar();
        // A missing "action" extra defaults to 0, which fillFieldsForAction treats as edit mode,
        // and a missing "id" gives -1.
        action = getIntent().getIntExtra("action", 0);
        deviceId = getIntent().getIntExtra("id", -1);
        // boxId starts equal to deviceId; -1 marks a new device for handleBack and saveAndLogin,
        // and it is later overwritten with the row id produced by saveDevice or by a result for
        // request 126.
        boxId = deviceId;

        registerModeText = (TextView) findViewById(R.id.register_mode_text);

        // Sets the register mode label from the type just read; type 5 and any value outside 0 to
        // 4 give null text, which leaves the label empty.
        showRegisterMode(type);

        fillFieldsForAction(action);

        initFocusListeners();

    }

    /**
     * 初始化标题栏，设置返回按钮、保存按钮和标题文本
     */
    private void initTitleBar(){

        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);

        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.title_save_btn);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_center);
        // The "type" extra (default -1) must be stored before the title is chosen, because
        // getTitleForType switches on it. That method, and with it the layout changes for types 0
        // and 5, runs only when no "name" extra is supplied; otherwise the passed name becomes the
        // title.
        String name = getIntent().getStringExtra("name");
        type = getIntent().getIntExtra("type", -1);
        if (name == null){
            titleText.setText(getTitleForType(type));
        }else{
            titleText.setText(name);
        }

    }

    /**
     * 根据操作类型填充表单字段
     * 添加模式：无线类型清空输入，否则默认用户名admin并启用报警推送
     * 编辑模式：加载设备信息，使用"保存并登录"文本
     *
     * @param action 操作类型
     */
    private void fillFieldsForAction(int action) {
        // Only actions 0 (edit) and 1 (add) are handled; any other value leaves the form as the
        // layout defines it.
        switch (action){

            case 0:

                // Edit mode needs "id" to name an existing row, since the loaded device is
                // dereferenced immediately. The serial field is shown from the record's ip field,
                // which is where this screen stores serial numbers.
                device = getDeviceById(deviceId);
                nameEdit.setText(device.getDeviceName());
                serialText.setText(device.getIp());
                userNameEdit.setText(device.getUserName());
                passwordEdit.setText(device.getPassWord());
                // The original name and serial come from the "name" and "sn" extras, not from the
                // record; validateInput skips its duplicate checks when the entered values equal
                // these. For example, keeping the name "Home" passes, while renaming to a name
                // already stored under type 2 or 3 fails.
                originalName = getIntent().getStringExtra("name");
                originalSerial = getIntent().getStringExtra("sn");
                // In edit mode the check box mirrors the stored alarm flag, so a tap on it changes
                // push on the device rather than only the box.
                checkImage.setSelected(device.isAlarm());
                previewText.setText(R.string.device_function_edit_save_and_login);

                break;
            case 1:

                // A new wireless box starts with all four fields blank, while a new wired box gets
                // "admin" as its user name and push selected, so saveAndLogin will subscribe after
                // a successful login unless the user clears the box.
                if (isWirelessType()){
                    userNameEdit.setText("");
                    nameEdit.setText("");
                    serialText.setText("");
                    passwordEdit.setText("");
                }else{
                    userNameEdit.setText("admin");
                    checkImage.setSelected(true);
                }
                previewText.setText(com.mm.android.devicemodule.R.string.common_confirm);

                break;

        }
    }

    /**
     * 从数据库读取报警主机设备
     */
    private AlarmBoxDevice getDeviceById(int id){

        // getDeviceById3 returns the shared device type; the cast assumes the id belongs to an
        // alarm box record.
        return (AlarmBoxDevice)DeviceDbManager.getInstance().getDeviceById3(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarmbox_edit);
        initViews7();
        // The push tag is the package name with dots turned into underscores plus a suffix; for
        // example, a package "a.b.c" gives "a_b_c_alarmbox". It is set after initViews7 and is
        // first read by enablePush or disablePush.
        pushTag = getPackageName().replace(".","_")+"_alarmbox";

    }

    /**
     * 根据设备类型获取标题文本
     * 智能配置：设置标题、隐藏预览按钮、显示下一步按钮、隐藏序列号行
     *
     * @param type 设备类型
     * @return 标题文本
     */
    private String getTitleForType(int type) {

        // Types other than 0 and 5 get an empty title and leave the buttons as the layout defines
        // them.
        String title = "";

        switch (type){

            // Type 0 hides both bottom buttons, leaving the title save image as the only way to
            // start validation and saveAndLogin.
            case 0:
                title = getString(R.string.dev_add_device);

                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                break;

            // Type 5 switches to the next-button flow: the preview button is gone and the save
            // image is invisible. The serial row is hidden but still filled from "devSN", because
            // getSerialForType and validateInput read the serial from that text view.
            case 5:

                title = getString(R.string.dev_type_smart_cinfig);

                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                titleRightImage.setVisibility(View.INVISIBLE);
                // 智能配网时，重新设置界面
                // 序列号行，隐藏；序列号文本，设置为传入的序列号
                serialRow.setVisibility(View.GONE);
                String sn = getIntent().getStringExtra("devSN");
                serialText.setText(sn);
                break;
        }

        return title;
    }

    /**
     * 从界面上获取序列号
     *
     * @param type 类型
     * @return 序列号
     */
    private String getSerialForType(int type) {

        String sn = null;

        // Only types 0, 4 and 5 produce a serial; other types return null, which validateInput
        // treats as an empty serial.
        switch (type) {

            case 0:
            case 4:
            case 5:
                // Trims and upper-cases with a fixed locale so the stored and compared serial does
                // not depend on the device language; for example, " ab12cd " becomes "AB12CD".
                sn = serialText.getText().toString().trim().toUpperCase(Locale.US);
                break;

        }

        return sn;
    }

    /**
     * 处理返回操作
     * 新设备且名称、序列号、用户名均已填写时，首次返回显示预览提示
     * 否则直接结束Activity
     */
    private void handleBack() {
        // 新设备模式下，如果用户已填写全部字段，提示需要预览
        boolean allFilled = false;
        // Only a new device (boxId -1) can be held back. The first back press with the name, the
        // serial and, for wired boxes, the user name filled shows a toast and keeps the screen
        // open. previewPromptShown is never reset, so later presses in the same activity finish
        // it.
        if (boxId == -1) {
            allFilled = nameEdit.getText().toString().length() > 0
                    && serialText.getText().toString().length() > 0
                    && (isWirelessType() || userNameEdit.getText().toString().length() > 0);
            if (allFilled && !previewPromptShown) {
                previewPromptShown = true;
                showToastRes(R.string.dev_msg_no_preview, Toast.LENGTH_SHORT);
                return;
            }
        }
        // Cancelled result without extras; the caller gets no box_id on this path.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.title_left_image) {
            handleBack();

        } else if (i == R.id.device_delete) {

            new CommonAlertDialog.Builder(this).setMessage(R.string.device_delete_push_cancel).setCancelable(false)
                    .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {

                            // The progress dialog is shown on the UI thread before the worker
                            // starts; it is hidden in the runOnUiThread block after all database
                            // deletes finish.
                            showProgress(R.string.common_msg_connecting, false);

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The record is read again by boxId on the worker thread, so
                                    // deletion uses the stored alarm flag and serial rather than
                                    // any unsaved form edits.
                                    final AlarmBoxDevice device = (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceById3(boxId);

                                    // Push is cancelled on the device only when the stored alarm
                                    // flag is set. disablePush needs a live login handle and
                                    // releases that login afterwards, and its result does not stop
                                    // the deletion.
                                    if (device.isAlarm()) {
                                        LoginHandle loginHandle = LoginModule.getInstance().login(device);
                                        long lHandle = loginHandle.handle;
                                        disablePush(device, lHandle);
                                    }

                                    // The device row is removed by id, while its alarm parts and
                                    // messages are removed by serial, which this screen keeps in
                                    // the ip field.
                                    DeviceDbManager.getInstance().deleteDevice(device.getId());
                                    AlarmPartDao.getInstance().deletePartsByBox(device.getIp());
                                    MessageDao.getInstance().deleteMessagesBySn(device.getIp());

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The preference files are cleared on the UI thread
                                            // after the database work; the activity then finishes
                                            // without setting a result.
                                            clearChannelPrefs(device.getIp());
                                            hideProgress();
                                            finish();
                                        }
                                    });
                                }
                            }).start();

                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        } else if (i == R.id.next_btn) {
            // “下一步”按钮，智能配网添加设备
            if (validateInput() && checkWifiConnected()) {

                // buildDevice produces a wired-type record (type 2, device type 0, port 37777)
                // with a fresh random uid, whatever the wireless flag.
                AlarmBoxDevice device = buildDevice();

                // Insertion, channel creation and login run only when no type-2 record with this
                // serial and port "0" exists; otherwise the click does nothing further.
                if (!DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(type), String.valueOf(0),
                        2)) {
                    DeviceDbManager.getInstance().insertDevice(device);
                    // An empty-string PrimaryEvent is posted right after the insert, before the
                    // login result is known.
                    EventBus.getDefault().post(new PrimaryEvent(""));

                    // The id of the row just inserted is read back from the "devices" sequence; -1
                    // skips channel creation, but the login below still runs.
                    int id = DBHelper.getInstance().getSequenceValue("devices");
                    if (id != -1) {
                        // 创建1个远程通道
                        ChannelManager.getInstance().createChannels(id, 1, getString(R.string.remote_chn_num));
                        // 创建20个报警输出通道
                        AlarmChannelDao.getInstance().insertChannels(id, 20, getString(R.string.fun_alarm_out));
                    }

                    // 登录设备
                    AlarmBoxDevice alarmBoxDevice = (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceByIp(device.getIp());
                    // The record is re-read by serial so loginDevice works with its database id;
                    // loginDevice does nothing when this lookup returns null.
                    loginDevice(alarmBoxDevice);
                }
            }
        } else if (i == R.id.preview_btn || i == R.id.title_right_image) {
            // For wireless boxes the hidden user name field is filled with "admin" followed by the
            // trimmed password before validation, so the user name checks pass; a password "1234"
            // gives "admin1234", the same value saveDevice stores.
            if (isWirelessType()){

                userNameEdit.setText("admin"+passwordEdit.getText().toString().trim());
            }

            if (isWirelessType()){

            }

            serialText.getText().toString().trim().toUpperCase(Locale.US);

            // saveAndLogin runs only after every check in validateInput passes; a failing check
            // has already shown its toast.
            if (validateInput()) {

                saveAndLogin();
            }
        } else if (i == R.id.alarmbox_check) {

            // In add mode (any action other than 0) the tap only flips the box locally, and
            // saveAndLogin reads it after login. In edit mode the tap first logs in and changes
            // the subscription on the device.
            if (0 != action){
                checkImage.setSelected(!checkImage.isSelected());

            }else{
                showProgress(R.string.common_msg_connecting, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread because login and push configuration block; the
                        // record is read by the deviceId taken from the intent.
                        final AlarmBoxDevice d = (AlarmBoxDevice)DeviceDbManager.getInstance().getDeviceById3(deviceId);

                        LoginHandle loginResult = LoginModule.getInstance().login(d);
                        // A failed login shows a toast and skips the push call below.
                        if (loginResult.handle == 0) {
                            String errorText = ProviderLocator.getDMSSMainProvider().getLoginErrorMessage(AlarmBoxDetailActivity.this,
                                    loginResult.errorCode, "");
                            showToast(errorText, Toast.LENGTH_SHORT);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                }
                            });
                            return;
                        }

                        boolean tbLocked;
                        // A selected box means push is on, so this branch turns it off. Either
                        // way, the box is flipped on the UI thread only when the call returns
                        // true; for example, a selected box plus a successful disablePush ends up
                        // unselected.
                        if (checkImage.isSelected()){
                            tbLocked = disablePush(d, loginResult.handle);
                        }else{
                            tbLocked = enablePush(d, loginResult.handle);

                        }

                        if (tbLocked){

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    checkImage.setSelected(!checkImage.isSelected());
                                }
                            });

                        }else{

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                }
                            });

                        }

                    }
                }).start();

            }
        }
    }

    /**
     * 显示注册方式
     *
     * @param mode 注册方式模式
     */
    private void showRegisterMode(int mode) {
        // Maps the device type to a register-mode string: 0 and 4 share one string, 1 to 3 each
        // have their own, and any other value sets null text, which TextView shows as empty.
        String text = null;
        switch (mode) {
            case 0:
            case 4:
                text = getString(R.string.p_to_p);
                break;
            case 1:
                text = getString(R.string.quick_ddns);
                break;
            case 2:
                text = getString(R.string.dahua_ddns);
                break;
            case 3:
                text = getString(R.string.ip_domian);
                break;
            default:
                break;
        }
        registerModeText.setText(text);
    }

    /**
     * 判断 wifi 是否连接
     *
     * @return true, 已连接; false，未连接
     */
    private boolean checkWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the CONNECTED state counts; connecting, disconnected or any other state shows the
        // no-wifi toast and stops the next-button flow.
        NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (wifiState == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            showToastRes(R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
            return false;
        }

    }

    /**
     * 检验密码是否符合情况
     *
     * @return true 符合条件；false 不符合条件
     */
    private boolean isPasswordValid() {
        // 密码长度验证
        try {
            // The limit is on the UTF-8 byte count of the trimmed password, not its characters. 32
            // ASCII characters pass, while 11 characters of three bytes each make 33 bytes and
            // fail; an empty password gives 0 bytes and passes.
            return passwordEdit.getText().toString().trim().getBytes("utf-8").length <= 32;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 初始化文本编辑框的焦点监听器
     * 获得焦点时将光标移到文本末尾
     */
    private void initFocusListeners() {
        // The cursor is placed at the trimmed length, so with trailing spaces it stops before
        // them; for "cam  " it lands at 3. The same rule applies each time one of the three fields
        // gains focus.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });

        userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (hasFocus) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }
            }
        });

        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * 验证用户输入
     * 依次检查设备名称、序列号、用户名、密码的合法性和唯一性
     *
     * @return 验证通过返回true，否则返回false并显示错误提示
     */
    private boolean validateInput() {
        // 名称验证
        if (0 == nameEdit.getText().toString().trim().length()) {
            // An empty trimmed name fails first. Here, as in the checks below, a failure shows a
            // toast and returns false before any later check runs.
            showToastRes(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (!StringUtils4.isValidInput(nameEdit.getText().toString().trim())) {
            showToastRes(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }

        // The 80 limit counts Java chars of the trimmed name, not bytes, unlike the password
        // check.
        if (nameEdit.getText().toString().trim().length() > 80) {
            showToastRes(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }

        // The duplicate check covers records of type 2 and 3 and is skipped when the name equals
        // originalName. In add mode originalName is null until saveDevice sets it, so every name
        // is checked.
        if (!nameEdit.getText().toString().trim().equals(originalName) && (DeviceDbManager.getInstance().existsByNameAndType(nameEdit.getText().toString().trim(), 2) ||
                DeviceDbManager.getInstance().existsByNameAndType(nameEdit.getText().toString().trim(), 3))) {
            showToastRes(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        // 序列号验证
        if (TextUtils.isEmpty(getSerialForType(type))) {
            showToastRes(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
            serialText.requestFocus();
            return false;
        }

        // A changed serial is rejected if it is stored under type 2 or 3 with port "0" or "37777",
        // four lookups in all; getSerialForType re-reads the text view for each lookup.
        if (!(getSerialForType(type).equals(originalSerial)) && (
                DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(type),
                        "0", 2)
        ||  DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(type),
                        "37777", 2)||
                DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(type),
                        "0", 3)
                ||  DeviceDbManager.getInstance().existsByIpPortType(getSerialForType(type),
                        "37777", 3))) {

            // With type 5 the serial row is hidden, so only the toast is shown and focus is not
            // moved.
            if (this.type == 5) {
                // 智能配网时，只提示设备已存在
                showToast(getString(R.string.dev_msg_dev_exsit), Toast.LENGTH_SHORT);
            } else {
                showToastRes(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                serialText.requestFocus();

            }
            return false;
        }
        // 用户名验证
        if (0 == userNameEdit.getText().toString().trim().length()) {
            showToastRes(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }

        // The user name goes through the same StringUtils4.isValidInput rule as the name, but gets
        // no length or duplicate check.
        if (!StringUtils4.isValidInput(userNameEdit.getText().toString().trim())) {
            showToastRes(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }

        // The password is checked only for its byte length, so an empty password is accepted.
        if (!isPasswordValid()) {
            showToastRes(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * 根据表单数据构建报警主机设备对象
     *
     * @return 构建好的AlarmBoxDevice对象
     */
    private AlarmBoxDevice buildDevice() {
        AlarmBoxDevice device = new AlarmBoxDevice();
        device.setUid(UUID.randomUUID().toString().trim());
        device.setType(2);
        device.setDeviceName(nameEdit.getText().toString().trim());
        // The serial is stored in the ip field. For types other than 0, 4 and 5 it would be null,
        // but validateInput rejects an empty serial before this method is reached.
        device.setIp(getSerialForType(type));
        device.setDeviceType(0);
        if (isWirelessType()){
            // Wireless boxes store "admin" plus the password as their user name, matching
            // saveDevice and the edit branch of saveAndLogin.
            device.setUserName("admin"+passwordEdit.getText().toString().trim());

        }else{
            device.setUserName(userNameEdit.getText().toString().trim());

        }
        device.setPassWord(passwordEdit.getText().toString().trim());
        device.setPort("37777");

        return device;
    }

    /**
     * 保存设备并登录
     * 在子线程中执行：保存设备→登录→编辑时更新并同步到服务器，新增时保存布防分区并同步NTP时间
     * 登录失败时删除新建的设备记录
     */
    private void saveAndLogin() {
        showProgress(R.string.common_msg_wait, false);
        new Thread() {
            @Override
            public void run() {

                // Runs first, with the current boxId, which is -1 for a device not yet saved.
                LoginModule.getInstance().deleteDeviceById(boxId);

                // 1 marks a new record and 0 an edit; a failed login deletes the row only when
                // this is not 0.
                int newReceiveType = -1;
                // 判断是否为新增设备
                AlarmBoxDevice oldDevice;
                // saveDevice(false) writes the form at once, inserting a row or overwriting a
                // record with the same serial, port and type, and it sets boxId when it inserts.
                if (boxId == -1) {
                    // 创建报警主机设备记录
                    newReceiveType = 1;
                    oldDevice = saveDevice(false);
                } else {
                    // For an edit the record is changed only in memory here; it is written with
                    // updateDevice after a successful login, so a failed login leaves the stored
                    // record untouched.
                    oldDevice = (AlarmBoxDevice) DeviceDbManager.getInstance().getDeviceById3(boxId);
                    oldDevice.setDeviceName(nameEdit.getText().toString().trim());
                    oldDevice.setIp(getSerialForType(type));
                    if (isWirelessType()){
                        oldDevice.setUserName("admin"+passwordEdit.getText().toString().trim());

                    }else{
                        oldDevice.setUserName(userNameEdit.getText().toString().trim());

                    }
                    oldDevice.setPassWord(passwordEdit.getText().toString().trim());
                    oldDevice.setDeviceType(type);
                    newReceiveType = 0;
                }

                final int finalReceiveType = newReceiveType;
                final AlarmBoxDevice alarmBoxDevice = oldDevice;

                // 登录设备
                final LoginHandle handle = LoginModule.getInstance().login(alarmBoxDevice);

                // A handle of 0 is treated as a failed login; errorCode and leftLogTimes then
                // choose the message.
                if (handle.handle == 0) {

                    // 若为新建设备,则删除
                    if (finalReceiveType != 0) {

                        // boxId returns to -1 so the next attempt is handled as a new device again
                        // and inserts a fresh row.
                        DeviceDbManager.getInstance().deleteDevice(boxId);
                        boxId = -1;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first group of codes shows a remaining-attempts dialog when 1 to
                            // 5 attempts are left and otherwise shows the provider's message in a
                            // dialog. The second group shows the lock dialog, and any other code
                            // shows the provider's message as a toast. loginDevice uses the same
                            // table.
                            switch (handle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5) {
                                        String tip = getResources().getString(R.string.device_add_login_error_count);
                                        // Both format arguments receive the same count, so with
                                        // leftLogTimes 3 the template is filled with 3 and 3.
                                        String message = String.format(tip, handle.leftLogTimes, handle.leftLogTimes);
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(message)
                                                .setPositiveButton(R.string.device_add_kown_tag,
                                                        new CommonAlertDialog.OnButtonClickListener() {
                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .show();

                                    } else {
                                        String message = ProviderLocator.getDMSSMainProvider().getLoginErrorMessage(AlarmBoxDetailActivity.this,
                                                handle.errorCode, "");

                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(message)
                                                .setPositiveButton(R.string.device_add_kown_tag,
                                                        new CommonAlertDialog.OnButtonClickListener() {
                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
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
                                            .setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })

                                            .show();
                                    break;
                                default:
                                    String message = ProviderLocator.getDMSSMainProvider().getLoginErrorMessage(AlarmBoxDetailActivity.this,
                                            handle.errorCode, "");
                                    showToast(message, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    hideProgress();

                } else {

                    // 编辑
                    if (action == 0) {

                        // The in-memory edits, including the device type set from the type field,
                        // are persisted only now that login has succeeded.
                        DeviceDbManager.getInstance().updateDevice(oldDevice);

                        // 将设备信息同步到服务器
                        String username = ProviderLocator.getAccountProvider().getUsername();
                        // Cloud sync runs only when the OEM module asks for it and an account user
                        // name is present; a false result or a BusinessException shows a toast and
                        // returns without finishing, so the screen stays open.
                        if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(username)) {
                            CloudDeviceInfo cloudInfo = new CloudDeviceInfo(
                                    ProviderLocator.getAccountProvider().getAccountId(),
                                    oldDevice.getDeviceType(),
                                    oldDevice.getType(),
                                    oldDevice.getIp(),
                                    oldDevice.getPort(),
                                    oldDevice.getUserName(),
                                    oldDevice.getPassWord(),
                                    oldDevice.getDeviceName(),
                                    oldDevice.getChannelCount(),
                                    oldDevice.getPreviewType(),
                                    oldDevice.getPlaybackType(),
                                    0,
                                    "",
                                    ""
                            );
                            boolean tbLocked = false;
                            try {
                                // modifyDevice receives 15 * 1000, that is 15000, as its limit
                                // argument; it runs on this worker thread, and its result decides
                                // whether the screen finishes.
                                tbLocked = ProviderLocator.getSaasProvider().modifyDevice(cloudInfo, 15 * 1000);
                                LogHelper.d("blue"," modify result = " + tbLocked, null);
                            } catch (BusinessException e) {
                                e.printStackTrace();
                            }
                            if (!tbLocked) {
                                hideProgress();
                                showToastRes(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                                return;
                            }
                        }

                        finishWithResult();
                        return;

                    }else{
                        // 新增
                        // 保存布防分区信息
                        ArrayList<AlarmPart> parts = AlarmBoxHelper.loadAlarmParts(AlarmBoxDetailActivity.this, handle, alarmBoxDevice);

                        // Alarm parts read over the new login are saved only when the helper
                        // returns a non-empty list; a null or empty list is skipped.
                        if (parts != null && parts.size() > 0) {
                            AlarmPartDao.getInstance().savePartsPreservingState(parts);
                        }
                        // NTP is set before the push subscription. A failure in either is only
                        // logged or shown as a toast and does not stop the add from finishing, and
                        // enablePush stores the outcome in the record's alarm flag.
                        syncNtpTime(handle);

                        if (checkImage.isSelected()) {
                            enablePush(alarmBoxDevice, handle.handle);
                        }

                        // 发送事件通知
                        PrimaryEvent event = new PrimaryEvent("");
                        EventBus.getDefault().post(event);

                        hideProgress();
                        // 结束当前添加过程
                        finishWithResult();

                    }

                }
            }
        }.start();

    }

    /**
     * Result code 101 with "box_id" is the success signal used by the save paths and when request
     * 126 returns 101.
     */
    private void finishWithResult(){

        Intent intent = new Intent();
        intent.putExtra("box_id", boxId);
        setResult(101, intent);
        finish();

    }

    /**
     * 同步NTP时间到设备
     * 获取当前时区类型，设置设备NTP配置
     *
     * @param handle 设备登录句柄
     */
    private void syncNtpTime(LoginHandle handle) {
        // Reads the device's current NTP configuration into ntpInfo through TaggedValue, turns it
        // on, sets the time zone when one is known, and writes the same object back. A failed read
        // skips the write, and both kinds of failure are only logged with INetSDK.GetLastError.
        CFG_NTP_INFO ntpInfo = new CFG_NTP_INFO();
        NamedCount namedCount = new NamedCount();
        namedCount.count = -1;
        namedCount.name = "NTP";

        TaggedValue value = new TaggedValue();
        value.value = ntpInfo;
        if (ConfigEventDispatcher.getInstance().getNewDevConfig(handle.handle, namedCount, value)) {
            ntpInfo.bEnable = true;
            // An index of -1 leaves the zone read from the device unchanged while NTP is still
            // enabled.
            int zone = getTimeZoneIndex();
            if (zone != -1) {
                ntpInfo.emTimeZoneType = zone;
            }
            TypedValue typedValue = new TypedValue();
            typedValue.type = -1;
            typedValue.key = "NTP";
            typedValue.data = ntpInfo;
            IndexParam param = new IndexParam();
            if (ConfigEventDispatcher.getInstance().setNewDevConfig(handle.handle, typedValue, param)) {
                LogHelper.i("info", "ntp ok", null);
            } else {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        } else {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    /**
     * 根据系统时区偏移获取设备时区类型索引，未匹配时返回-1
     */
    private int getTimeZoneIndex() {
        // getRawOffset is the standard offset in milliseconds without daylight saving, so summer
        // time does not change the result; dividing by 1000 gives seconds to match the case
        // labels.
        TimeZone zone = TimeZone.getDefault();
        int rawOffset = zone.getRawOffset();
        int index = -1;
        // Offsets east of UTC map upward from 0 at UTC to 19 at +13:00, and offsets west of UTC
        // map from 20 at -1:00 to 32 at -12:00. For example, +8:00 is 28800 s and gives 13, +5:30
        // is 19800 s and gives 8, and -3:30 is -12600 s and gives 23; unlisted offsets such as
        // +14:00 or -9:30 give -1.
        switch (rawOffset / 1000){

            case 0 * 60 * 60:
                index = 0;
                break;
            case 1 * 60 * 60:
                index = 1;
                break;
            case 2 * 60 * 60:
                index = 2;
                break;
            case 3 * 60 * 60:
                index = 3;
                break;
            case 3 * 60 * 60 + 30 * 60:
                index = 4;
                break;
            case 4 * 60 * 60:
                index = 5;
                break;
            case 4 * 60 * 60 + 30 * 60:
                index = 6;
                break;
            case 5 * 60 * 60:
                index = 7;
                break;
            case 5 * 60 * 60 + 30 * 60:
                index = 8;
                break;
            case 5 * 60 * 60 + 45 * 60:
                index = 9;
                break;
            case 6 * 60 * 60:
                index = 10;
                break;
            case 6 * 60 * 60 + 30 * 60:
                index = 11;
                break;
            case 7 * 60 * 60:
                index = 12;
                break;
            case 8 * 60 * 60:
                index = 13;
                break;
            case 9 * 60 * 60:
                index = 14;
                break;
            case 9 * 60 * 60 + 30 * 60:
                index = 15;
                break;
            case 10 * 60 * 60:
                index = 16;
                break;
            case 11 * 60 * 60:
                index = 17;
                break;
            case 12 * 60 * 60:
                index = 18;
                break;
            case 13 * 60 * 60:
                index = 19;
                break;
            case -12 * 60 * 60:
                index = 32;
                break;
            case -11 * 60 * 60:
                index = 31;
                break;
            case -10 * 60 * 60:
                index = 30;
                break;
            case -9 * 60 * 60:
                index = 29;
                break;
            case -8 * 60 * 60:
                index = 28;
                break;
            case -7 * 60 * 60:
                index = 27;
                break;
            case -6 * 60 * 60:
                index = 26;
                break;
            case -5 * 60 * 60:
                index = 25;
                break;
            case -4 * 60 * 60:
                index = 24;
                break;
            case -3 * 60 * 60 - 30 * 60:
                index = 23;
                break;
            case -3 * 60 * 60:
                index = 22;
                break;
            case -2 * 60 * 60:
                index = 21;
                break;
            case -1 * 60 * 60:
                index = 20;
                break;
            default:
                break;

        }

        return index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 126 returning 101 takes the "deviceId" extra as boxId and passes it on through
        // finishWithResult.
        if (requestCode == 126 && resultCode == 101){
            boxId = data.getIntExtra("deviceId", -1);
            finishWithResult();
            finish();

        } else if (requestCode == 126 && resultCode ==  RESULT_OK && data.getExtras().containsKey("deviceId")) {

            // RESULT_OK with a "deviceId" extra only updates boxId, so a later save or success
            // result carries that id while the screen stays open.
            boxId = data.getIntExtra("deviceId", -1);

        }

        // A scan result is parsed into a serial. The text is replaced even when parsing yields an
        // empty value, while the field's error marker is cleared only for a non-empty serial.
        if (resultCode == RESULT_OK && requestCode == 124){
            String qrcode = data.getExtras().getString("result");

            String serialNumber = AlarmBoxHelper.parseSerialNumber(qrcode);
            if (!TextUtils.isEmpty(serialNumber)){
                serialText.setError(null);
            }

            serialText.setText(serialNumber);

        }

    }

    /**
     * 启用推送
     * 获取推送注册ID，订阅设备报警推送
     *
     * @param alarmBoxDevice 报警主机设备对象
     * @param lHandle        设备登录句柄
     * @return 推送订阅成功返回true，否则返回false
     */
    public boolean enablePush(final AlarmBoxDevice alarmBoxDevice, long lHandle) {

        // Without a push registration id the subscription fails at once with a toast, and the
        // stored alarm flag is left as it is. Otherwise the device is configured with pushTag and
        // the record's uid and name, and the result is written to the alarm flag either way.
        String registerId = ProviderLocator.getDMSSMainProvider().getRegisterId();
        if (null == registerId) {

            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            showToastRes(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;

        } else {
            LogHelper.i("push", "start push", null);

            // Differs from the call in disablePush only in its two numeric arguments; the boolean
            // result is taken as subscription success.
            boolean tbLocked = ProviderLocator.getDMSSMainProvider().configPush(lHandle, registerId, pushTag, 500654080L,
                    4, alarmBoxDevice.getUid(), alarmBoxDevice.getDeviceName(), "");

            if (tbLocked) {
                alarmBoxDevice.setAlarm(true);

                DeviceDbManager.getInstance().updateDevice(alarmBoxDevice);
                // 推送订阅成功
                return true;
            } else {
                alarmBoxDevice.setAlarm(false);

                DeviceDbManager.getInstance().updateDevice(alarmBoxDevice);
                // 推送订阅失败
                showToastRes(R.string.push_push_failed, Toast.LENGTH_SHORT);
                return false;
            }

        }

    }

    /**
     * 取消推送
     * 取消订阅推送服务，从设备管理器中释放设备登录句柄
     *
     * @param alarmBoxDevice 报警主机设备对象
     * @param lHandle        设备登录句柄
     * @return 取消推送成功返回true，否则返回false
     */
    public boolean disablePush(AlarmBoxDevice alarmBoxDevice, long lHandle) {

        // As in enablePush, a missing registration id fails before the device is contacted; in
        // that case the login is not released.
        String registerId = ProviderLocator.getDMSSMainProvider().getRegisterId();
        if (null == registerId) {
            // 取消推送失败
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            showToastRes(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }

        boolean tbLocked = ProviderLocator.getDMSSMainProvider().configPush(lHandle, registerId, pushTag, 1000L,
                3, alarmBoxDevice.getUid(), alarmBoxDevice.getDeviceName(), "");

        // The login entry keyed by the device id as text, e.g. "7", is released whatever the push
        // result, and neither caller in this class uses the handle after this call.
        LoginManager.instance().release(String.valueOf(alarmBoxDevice.getId()));

        // On failure the alarm flag is kept, so the record still shows push as on.
        if (!tbLocked) {
            showToastRes(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
            return false;
        } else {
            alarmBoxDevice.setAlarm(false);

            DeviceDbManager.getInstance().updateDevice(alarmBoxDevice);
            return true;
        }

    }

    /**
     * 登录设备
     * 在子线程中登录，成功后保存布防分区并返回结果，失败则删除设备并显示错误提示
     *
     * @param device 待登录的设备对象
     */
    private void loginDevice(final AlarmBoxDevice device){

        // A null device does nothing at all, not even showing progress.
        if (device != null) {
            showProgress(R.string.common_msg_wait, false);

            new Thread(){
                @Override
                public void run() {
                    final LoginHandle handle = LoginModule.getInstance().login(device);
                    if (handle.handle == 0) {

                        // A failed login removes the row inserted by the next-button flow, then
                        // shows the same error table as saveAndLogin.
                        DeviceDbManager.getInstance().deleteDevice(device.getId());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (handle.errorCode) {
                                    case -2147483548:
                                    case -2147483547:
                                    case -2147483531:
                                    case 201:
                                    case 202:
                                    case 217:
                                        if (handle.leftLogTimes > 0 && handle.leftLogTimes <= 5) {
                                            String tip = getResources().getString(R.string.device_add_login_error_count);
                                            String message = String.format(tip, handle.leftLogTimes, handle.leftLogTimes);
                                            new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(message)
                                                    .setPositiveButton(R.string.device_add_kown_tag,
                                                            new CommonAlertDialog.OnButtonClickListener() {
                                                                @Override
                                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                    .show();

                                        } else {
                                            String message = ProviderLocator.getDMSSMainProvider().getLoginErrorMessage(AlarmBoxDetailActivity.this,
                                                    handle.errorCode, "");

                                            new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(message)
                                                    .setPositiveButton(R.string.device_add_kown_tag,
                                                            new CommonAlertDialog.OnButtonClickListener() {
                                                                @Override
                                                                public void onClick(CommonAlertDialog dialog, int which) {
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
                                                .setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })

                                                .show();
                                        break;

                                    default:
                                        String message = ProviderLocator.getDMSSMainProvider().getLoginErrorMessage(AlarmBoxDetailActivity.this,
                                                handle.errorCode, "");
                                        showToast(message, Toast.LENGTH_SHORT);
                                        break;
                                }
                            }
                        });
                        hideProgress();

                    }else{
                        // 保存布防分区信息
                        ArrayList<AlarmPart> parts = AlarmBoxHelper.loadAlarmParts(AlarmBoxDetailActivity.this, handle, device);

                        // Unlike the add path of saveAndLogin, this success path saves alarm parts
                        // but sets no NTP time and no push subscription.
                        if (parts != null && parts.size() > 0) {
                            AlarmPartDao.getInstance().savePartsPreservingState(parts);
                        }

                        Intent intent = new Intent();
                        // Returns the database id of the logged-in record rather than boxId, which
                        // this flow never sets.
                        intent.putExtra("box_id", device.getId());
                        setResult(101, intent);
                        finish();
                    }
                }
            }.start();

        }
    }

    /**
     * 保存设备到数据库
     * 根据表单设置端口、类型和登录信息；更新已有设备，或新建设备（已存在相同设备时覆盖）
     *
     * @param saveLocked true 更新当前编辑的设备；false 新建设备
     * @return 保存后的设备对象
     */
    private AlarmBoxDevice saveDevice(boolean saveLocked) {

        AlarmBoxDevice device2 = null;
        if (saveLocked){
            device2 = (AlarmBoxDevice)DeviceDbManager.getInstance().getDeviceById3(deviceId);
        }else{
            device2 = new AlarmBoxDevice();

            device2.setUid(UUID.randomUUID().toString().trim());
        }
        // Wired and wireless records both use port 37777; the record type is 3 for wireless and 2
        // otherwise, and the device type takes the type field.
        device2.setPort("37777");
        if (isWirelessType()){
            device2.setType(3);

        }else{
            device2.setType(2);

        }
        device2.setDeviceName(nameEdit.getText().toString().trim());
        // The serial is read straight from the text view and upper-cased here, whatever the type,
        // unlike in getSerialForType.
        device2.setIp(serialText.getText().toString().trim().toUpperCase(Locale.US));
        device2.setDeviceType(type);
        if (isWirelessType()){

            device2.setUserName("admin"+passwordEdit.getText().toString().trim());
        }else{
            device2.setUserName(userNameEdit.getText().toString().trim());

        }
        device2.setPassWord(passwordEdit.getText().toString().trim());

        if (saveLocked){
            DeviceDbManager.getInstance().updateDevice(device2);
        }else{
            // A new record first looks for an existing one with the same serial, port and type.
            // When one is found by serial, it is overwritten in place and keeps its id; otherwise
            // a row is inserted and its id is read from the "devices" sequence into boxId.
            boolean isExist = DeviceDbManager.getInstance().existsByIpPortType(device2.getIp(), device2.getPort(),
                    device2.getType());

            if (isExist) {
                Device dbDevice = DeviceDbManager.getInstance().getDeviceByIp(device2.getIp());
                if (dbDevice != null) {
                    device2.setId(dbDevice.getId());
                    DeviceDbManager.getInstance().updateDevice(device2);
                }
            } else {
                DeviceDbManager.getInstance().insertDevice(device2);

                // 获取新插入设备的ID
                boxId = DBHelper.getInstance().getSequenceValue("devices");

                device2.setId(boxId);
            }
            // Recording the saved name and serial makes later validateInput calls in this screen
            // treat them as the device's own values, so a retry with the same entries is not
            // reported as a duplicate.
            originalName = device2.getDeviceName();
            originalSerial = device2.getIp();
        }

        return device2;
    }

    /**
     * 是否是无线类型
     * @return true 无线类型
     */
    private boolean isWirelessType(){

        // The intent is read on every call; only a "deviceType" of 3 counts as wireless, and a
        // missing extra gives -1.
        intentDeviceType = getIntent().getIntExtra("deviceType", -1);
        if (intentDeviceType == 3){

            return true;
        }

        return false;
    }

    /**
     * 清除设备对应的偏好设置
     * 清除分区、防区、PGM的SharedPreferences
     *
     * @param devSN 设备序列号
     */
    private void clearChannelPrefs(String devSN) {

        // Three private preference files keyed by the serial, with AREA, ZONE and PGM prefixes,
        // are emptied; apply commits each of them asynchronously.
        SharedPreferences wiredAlarmChannels = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + devSN,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = wiredAlarmChannels.edit();
        editor.clear();
        editor.apply();

        SharedPreferences alarmChannels = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + devSN,
                MODE_PRIVATE);

        SharedPreferences.Editor zoneEditor = alarmChannels.edit();
        zoneEditor.clear();
        zoneEditor.apply();

        SharedPreferences pgmChannels = getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + devSN,
                MODE_PRIVATE);

        SharedPreferences.Editor pgmEditor = pgmChannels.edit();
        pgmEditor.clear();
        pgmEditor.apply();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dispatched = false;
        // The back key is not passed to super: a visible overlay is hidden and the provider is
        // told so, otherwise handleBack decides, and the method then returns false. Other keys go
        // to super, and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回时，如果覆盖图片可见，则隐藏
            if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);
                ProviderLocator.getDMSSLocalDataProvider().setOverlayVisible(false);

            } else {
                handleBack();
            }
        } else {
            dispatched = super.onKeyDown(keyCode, event);
        }
        return dispatched;
    }

    /**
     * 触发二维码扫描
     * 申请摄像头权限后启动二维码扫描页面
     *
     * @param view
     */
    public void onTDCodeClick(View view) {
        // Only a granted camera permission opens CaptureActivity with request 124, whose result
        // onActivityResult turns into the serial; denying or closing the prompt does nothing.
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent(AlarmBoxDetailActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 124);
            }

            @Override
            public void onDeny(String permission, int position) {

            }
        });

    }
}
