/*
 * Lets the user change a cloud device's password. It reads a DeviceEntity from the launching
 * intent's "device" extra and builds a form with old and new password fields, enabling save only
 * while both trimmed fields hold text. On save, the new password goes through a strength check, a
 * progress dialog is shown, and one of two background tasks runs depending on the device's
 * platform value, with this activity as its listener. Both result callbacks hide the progress. On
 * their success code they post a devicePwdModify event, re-register the device's login parameters
 * with the encrypted password, store the device and close the screen; other codes only show a
 * toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the device and form widgets shared by the setup, submit and callback steps; it is passed
 * as the listener to whichever task runs, so results arrive on this instance.
 */
public class CloudDeviceModifyPwdActivity extends BaseMvpActivity implements ModifyDevPwdTask.OnModifyPwdResultListener, ModifyPwdTask.ModifyPwdListener {
    private PasswordEditTextEasy4Ip oldPasswordText;
    private PasswordEditTextEasy4Ip newPasswordText;
    private ImageView saveButton;
    private PwdStrengthBar strengthBar;

    /**
     * Set once from the intent in loadDevice; submitPassword and both callbacks dereference it
     * without a null check, so the activity must be launched with a "device" extra.
     */
    private DeviceEntity device;

    /**
     * The base class's init hooks are left empty; all setup is done in onCreate through loadDevice
     * and setupViews.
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

    private void loadDevice() {
        // The cast assumes the extra was stored as a DeviceEntity; an absent extra leaves the
        // field null.
        device = (DeviceEntity) this.getIntent().getSerializableExtra("device");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before the layout and listeners exist, so the field is ready before any click or
        // text event can reach code that reads it.
        loadDevice();
        setContentView(R.layout.device_module_cloud_device_modify_password);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Hides any progress still showing from an unfinished task before the base teardown.
        this.dismissLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it takes the same exit path as the title back button,
        // including the custom transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitWithAnimation()
    {
        dismissLoading();

        // overridePendingTransition is called right after finish so the exit animation applies to
        // this closing activity.
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);//退出动画
    }

    private void dismissLoading() {
        hideProgress();
    }

    private void setupViews() {
        TextView titleCenter = (TextView) this.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_force_change_pwd_title);

        ImageView backBtn = (ImageView) this.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloudDeviceModifyPwdActivity.this.exitWithAnimation();
            }
        });

        saveButton = (ImageView) this.findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        // Starts disabled at half opacity; afterward only updateSaveButton changes this state,
        // driven by both fields' text watchers.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation so the toasts and progress dialog that
                // follow are not covered.
                hideKeyboard();
                submitPassword();
            }
        });

        oldPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        RegexInputFilter notString = new RegexInputFilter(" ");
        // setFilters replaces the field's filter array, leaving this single filter on the
        // old-password field.
        oldPasswordText.setFilters(new InputFilter[]{notString});

        oldPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });

        newPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        RegexInputFilter notCell = new RegexInputFilter(" ");
        // The new-password field gets three filters: a space filter, a character-class filter
        // listing letters, digits and a set of punctuation, and a length cap that drops input
        // beyond 32 chars.
        RegexInputFilter notSpecialChar = new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*");
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(32);
        newPasswordText.setFilters(new InputFilter[]{notCell, notSpecialChar, filter});
        strengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        newPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The strength is recomputed on every edit, and then the save state is refreshed,
                // so the bar and button always reflect the current text.
                strengthBar.setStrength(StringUtils4.getPasswordStrength(s.toString()));
                updateSaveButton();
            }
        });

        // The bar is shown only while the new-password field has focus; it is hidden at the end of
        // setup so it stays out of view until then.
        newPasswordText.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeExListener() {
            @Override
            public void onFocusChangeEx(View v, boolean hasFocus) {
                if (hasFocus) {
                    strengthBar.setVisibility(View.VISIBLE);
                } else {
                    strengthBar.setVisibility(View.GONE);
                }
            }
        });

        strengthBar.setVisibility(View.GONE);
    }

    private void submitPassword() {
        // Three result codes each show their own toast and return before the progress dialog or
        // any task starts; any other value lets the request proceed.
        int passwordStrength = StringUtils4.checkPasswordStrength(newPasswordText.getText().toString().trim(), newPasswordText.getText().toString().trim());
        if (passwordStrength == 60001) {
            showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
            return;
        }

        if (passwordStrength == 60002) {
            showToast(getResources().getString(R.string.device_password_rule), 0);
            return;
        }

        if (passwordStrength == 60003) {
            showToast(getResources().getString(R.string.device_password_rule_length), 0);
            return;
        }

        // Shown before the task starts and not cancelable by the user; it is hidden in whichever
        // result callback fires, and in onDestroy.
        showProgress(R.string.common_msg_wait, false);

        // Platform value 2 sends the serial number and user name to ModifyPwdTask; any other value
        // sends the whole entity plus the account token to ModifyDevPwdTask. Both tasks get the
        // trimmed old and new text.
        if (device.getDevPlatform() == 2) {
            new ModifyPwdTask(device.getSN(), device.getUserName(), oldPasswordText.getEditableText().toString().trim(), newPasswordText.getEditableText().toString().trim(), this).execute("");
        }
        else {
            String token = ProviderLocator.getAccountProvider().getToken();
            new ModifyDevPwdTask(device, oldPasswordText.getEditableText().toString().trim(), newPasswordText.getEditableText().toString().trim(), token, this).execute("");
        }

    }

    protected void updateSaveButton() {
        // Trimmed lengths are compared, so a field with only whitespace counts as empty; e.g. old
        // "abc" with new "" leaves save disabled at 0.5 alpha.
        if (oldPasswordText.getText().toString().trim().length() > 0 && newPasswordText.getText().toString().trim().length() > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        }
        else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

    @Override
    public void onModifyPwdResult(int resCode, String strPsw) {

        // Progress is hidden first, so it goes away whatever the result code is.
        hideProgress();

        // On success the plain new password goes out in the devicePwdModify event. The old login
        // entry is removed by id, the new password is set on the device, and its login params
        // are added again from it. Then the password is written to this account's DB, and the
        // screen closes.
        if (resCode == 20000) {
            // 需要刷新数据库, 不然SN登录从数据库读取的还是老密码
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", device.toDevice().getId());
            bundle.putString("devPassword", strPsw);
            AppUtils.postEvent(ActionEvent.devicePwdModify, bundle);
            showToastRes(R.string.common_msg_pwd_modify_success, 20000);
            LoginModule.getInstance().deleteDeviceById(device.toDevice().getId());
            // The stored password is the AesEncrypt256 result of the account token and the new
            // password. The event above carries the plain value, while the entity, login params
            // and DAO get this encrypted form.
            String devicePassword = Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getToken(), strPsw);
            device.setPassWord(devicePassword);
            List<DeviceEntity> devices = new ArrayList<>();
            devices.add(device);
            // The login params are built from a one-element list holding the device after
            // setPassWord, so the password must be set before this line.
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(devices, ProviderLocator.getAccountProvider().getToken()));

            // The DAO instance is chosen by the username the account custom provider returns for
            // 3, and updateDevice writes the entity with its new encrypted password.
            DeviceDao mDeviceDao = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3));
            mDeviceDao.updateDevice(device);
            exitWithAnimation();
        } else if (resCode == 40035) {
            showToastRes(R.string.common_msg_pwd_modify_pwd_error, 0);
        } else {
            showToastRes(R.string.common_msg_pwd_modify_faild, 0);
        }
    }

    @Override
    public void onModifyPwdResult2(int resCode, String strPsw) {

        hideProgress();

        if (resCode == 0) {
            // 需要刷新数据库, 不然SN登录从数据库读取的还是老密码
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", device.toDevice().getId());
            bundle.putString("devPassword", strPsw);
            AppUtils.postEvent(ActionEvent.devicePwdModify, bundle);
            showToastRes(R.string.common_msg_pwd_modify_success, 20000);
            LoginModule.getInstance().deleteDeviceById(device.toDevice().getId());
            String devicePassword = Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getToken(), strPsw);
            device.setPassWord(devicePassword);
            List<DeviceEntity> devices = new ArrayList<>();
            devices.add(device);
            LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(devices, ProviderLocator.getAccountProvider().getToken()));

            DeviceDao mDeviceDao = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3));
            mDeviceDao.updateDevice(device);
            exitWithAnimation();
        } else if (resCode == -2147483531 || resCode == -2147483498 || resCode == -2147483548) {
            showToastRes(R.string.common_msg_pwd_modify_pwd_error, 0);
        } else {
            showToastRes(R.string.common_msg_pwd_modify_faild, 0);
        }
    }
}
