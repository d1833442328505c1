/*
 * Lets the user change the login password stored for one device. onCreate reads the device id from
 * the intent, loads the Device record and wires the old and new password fields, so the save
 * button is enabled only while both hold non-blank text. The new-password field also drives a
 * strength bar that is shown only while that field has focus. Saving first checks the new password
 * locally, then hands the device, the new password and the old password to the PasswordManager
 * singleton. The result comes back through onResult, because onResume registers this activity as
 * the listener and onDestroy clears it; on success the new password is written to the device
 * database and the screen closes.
 */
package com.mm.android.direct.cctv.remoteconfig.account;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.CommonUtils2;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.ClearEditText;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.buss.cctv.password.PasswordManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

public class ModifyPasswordActivity extends BaseActivity implements PasswordManager.PasswordListener{
    private PasswordEditTextEasy4Ip oldPwdEdit;
    private PasswordEditTextEasy4Ip newPwdEdit;
    private PwdStrengthBar pwdStrengthBar;
    private ImageView saveButton;
    /**
     * Holds -1 when the intent has no "deviceId" extra; device may then be null, which
     * submitNewPassword checks before any request is sent.
     */
    private int deviceId;
    private Device device;
    /**
     * Created while the activity is being built, so runnables posted to it run on that thread
     * rather than on whichever thread calls onResult.
     */
    private Handler uiHandler = new Handler();
    /**
     * Runs in onCreate before setContentView, so device is already loaded before any view callback
     * can read it.
     */
    private void initIntentData(){
        CommonUtils3.initAppEnvironment(this);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        loadDevice(deviceId);
    }

    private void loadDevice(int id){
        device = DeviceDbManager.getInstance().getDeviceById3(id);
    }

    /**
     * Posts a non-cancelable alert to the UI thread and skips it once the activity is finishing.
     * When exit is true, confirming the alert also closes the page. Any exception from building or
     * showing the dialog is printed and swallowed.
     */
    private void showErrorDialog(final int msgId, final boolean exit) {
        super.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (!ModifyPasswordActivity.this.isFinishing()) {
                    try {
                        new CommonAlertDialog.Builder(ModifyPasswordActivity.this).setMessage(msgId).setCancelable4(false).setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int type) {
                                if (exit) {
                                    exitPage();
                                }
                            }
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                return;
            }
        });
    }

    private void dismissLoading() {
        dismissProgressDialog();
    }
    /**
     * Dismisses the progress dialog before finish so it does not outlive the window, then plays
     * the slide-back animation.
     */
    private void exitPage() {
        dismissLoading();
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void initViews(){
        TextView mTitleCenterTV = (TextView) this.findViewById(R.id.title_center);
        mTitleCenterTV.setText(R.string.remote_type_account_pwd_modify);

        ImageView mTitleLeftIV = (ImageView) this.findViewById(R.id.title_left_image);
        mTitleLeftIV.setBackgroundResource(R.drawable.title_btn_back);
        mTitleLeftIV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                exitPage();
            }
        });

        saveButton = (ImageView) this.findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        // Save starts disabled and half transparent; updateSaveButtonState keeps the enabled flag
        // and the alpha in step after every edit.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                submitNewPassword();
            }
        });

        oldPwdEdit = (PasswordEditTextEasy4Ip) this.findViewById(R.id.password_old_text);
        oldPwdEdit.setFilters(new InputFilter[]{new RegexInputFilter(" ")});
        oldPwdEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s){
                updateSaveButtonState();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }
        });

        newPwdEdit = (PasswordEditTextEasy4Ip) this.findViewById(R.id.password_new_text);
        newPwdEdit.setFilters(new InputFilter[]{new RegexInputFilter(" ")});
        pwdStrengthBar = (PwdStrengthBar) this.findViewById(R.id.device_new_pwd_strength);
        newPwdEdit.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s){
                // The strength is recomputed from the full text on each edit, before the save
                // button state is refreshed.
                pwdStrengthBar.setStrength(CommonUtils2.getPasswordStrength(s.toString()));
                updateSaveButtonState();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
            }
        });

        newPwdEdit.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeExListener() {
            @Override
            public void onFocusChangedEx(View v, boolean hasFocus) {
                if (hasFocus) {
                    pwdStrengthBar.setVisibility(View.VISIBLE);
                } else {
                    pwdStrengthBar.setVisibility(View.GONE);
                }
            }
        });

        // Hidden until the new-password field gains focus; the focus listener above toggles it
        // from then on.
        pwdStrengthBar.setVisibility(View.GONE);
    }

    /**
     * The trimmed new password is checked against the device's user name, or against "" when no
     * device is loaded. Result codes 60001, 60002 and 60003 each show their own toast and stop
     * here. Any other code continues to the request.
     */
    private void submitNewPassword(){
        String newPwdString = newPwdEdit.getText().toString().trim();
        // Validation result codes of the new password
        int resultCode = CommonUtils2.validatePassword(newPwdString, device == null ? "" : device.getUserName());
        if(resultCode == 60001){
            showErrorToast(this.getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
        }else if(resultCode == 60002){
            showErrorToast(this.getResources().getString(R.string.device_password_rule), 0);
        }else if(resultCode == 60003){
            showErrorToast(this.getResources().getString(R.string.device_password_rule_length), 0);
        }else{
            // Clears any progress dialog still showing before this method either raises the error
            // dialog or opens a new wait dialog.
            dismissProgressDialog();
            if (device == null) {
                // Without a device record there is nothing to send, so the dialog closes the page
                // when confirmed.
                showErrorDialog(R.string.common_msg_connect_timeout, true);
                return;
            }
            showProgressDialog(R.string.common_msg_wait, false);
            // The call returns before the device answers; the wait dialog stays up until onResult
            // dismisses it.
            PasswordManager.getInstance().changePassword(device, newPwdString, oldPwdEdit.getText().toString().trim());
        }
    }

    /**
     * The text is cleared through uiHandler, so the clearing runs after the current callback has
     * finished.
     */
    private void clearPasswordFields(){
        uiHandler.post(new Runnable(){
            @Override
            public void run(){
                oldPwdEdit.setText("");
                newPwdEdit.setText("");
            }
        });
    }

    /**
     * Both fields are trimmed before the length test. For example, old "abc" with new "   " gives
     * a new length of 0, so save stays disabled.
     */
    protected void updateSaveButtonState() {
        if (oldPwdEdit.getText().toString().trim().length()>0 && newPwdEdit.getText().toString().trim().length()>0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

    /**
     * Any non-zero errCode only shows a toast and leaves both fields filled, so the user can
     * retry. The code -2147483623 also gets the no-permission text in front of its mapped message.
     */
    @Override
    public void onResult(int errCode){
        dismissProgressDialog();
        if (errCode == 0) {
            // This still reads the typed password, because the clearing in clearPasswordFields is
            // posted and runs later.
            device.setPassWord(newPwdEdit.getText().toString().trim());
            DeviceDbManager.getInstance().updateDevice(device);
            // Reloads so that the device field holds the record as stored after the update.
            loadDevice(deviceId);
            clearPasswordFields();
            // Drops the entry held by LoginModule for this device id, after the new password has
            // been saved to the database.
            LoginModule.getInstance().deleteDeviceById(device.getId());
            onItemMoved(R.string.common_msg_pwd_modify_success, 20000);
            finish();
        } else if (errCode == -2147483623) {
            showErrorToast(getString(R.string.common_msg_no_permission) + "," + ErrorMessages.getErrorMessage(errCode, this), 0);
        } else {
            showErrorToast(ErrorMessages.getErrorMessage(errCode, this), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.modify_password);
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
    }

    @Override
    protected void onDestroy(){
        dismissLoading();
        // Clears the singleton's listener so PasswordManager keeps no reference to a destroyed
        // activity.
        PasswordManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The hardware back key takes the same path as the title back button: dialog dismissal
        // plus the slide-back animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        // Registered again on every resume, before super.onResume, so results that arrive while
        // the screen is visible reach onResult.
        PasswordManager.getInstance().setListener(this);
        super.onResume();
    }
}
