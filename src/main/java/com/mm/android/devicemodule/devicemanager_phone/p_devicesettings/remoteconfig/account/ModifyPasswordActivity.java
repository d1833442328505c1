/*
 * Lets the user change the login password of one stored device. On creation it reads a device id
 * from the launching intent and loads that device's record from the local database. It then wires
 * up the title bar's back and save buttons and two password fields. Text watchers keep save
 * enabled only while both fields hold text, and they drive a strength bar for the new password.
 * Save checks the new password locally, then passes the change to the shared PasswordManager
 * singleton, which answers through onResult. The activity registers itself as that listener in
 * onResume and clears it in onDestroy, and on success it stores, persists and posts the new
 * password before finishing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account;


import com.mm.android.devicemodule.R;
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

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringCheckUtils;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.password.PasswordManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

/**
 * Implements PasswordListener so that PasswordManager can report the outcome of changePassword
 * back to onResult.
 */
public class ModifyPasswordActivity extends BaseMvpActivity implements PasswordManager.PasswordListener {
    /**
     * Comes from the "deviceId" intent extra and is -1 when that extra is absent; it is kept so
     * the record can be reloaded after a successful change.
     */
    private int deviceId;
    /**
     * Null when no record matches deviceId; submitNewPassword checks for that before contacting
     * the manager.
     */
    private Device device;

    private PasswordEditTextEasy4Ip oldPasswordEdit;
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private PwdStrengthBar newPwdStrengthBar;
    private ImageView saveButton;

    /**
     * Bound to the thread that constructs the activity, so posted runnables touch the views there.
     */
    private Handler handler = new Handler();


    /**
     * Overwrites the field with a fresh database read, which may be null.
     */
    private void loadDevice(int id) {
        device = DeviceDbManager.getInstance().getDeviceById(id);
    }

    /**
     * These lifecycle hooks are empty; all setup happens in onCreate through initDeviceData and
     * setupViews.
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
     * Posts to the UI thread so it can be called from any thread, and skips the dialog once the
     * activity is finishing. The dialog cannot be cancelled, so only its confirm button dismisses
     * it, and it closes the screen only when isExit is true. Failures from show are caught and
     * printed.
     */
    private void showErrorDialog(final int msg, final boolean isExit) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    try {
                        new CommonAlertDialog.Builder(ModifyPasswordActivity.this).setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog
                                        .OnButtonClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        if (isExit) {
                                            exitActivity();
                                        }
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initDeviceData() {
        ProviderLocator.getDMSSMainProvider().prepare();

        deviceId = getIntent().getIntExtra("deviceId", -1);

        loadDevice(deviceId);
    }

    private void dismissProgress() {
        hideProgress();
    }

    /**
     * Shared by the back arrow, the hardware back key and the exit dialog; it hides any progress
     * indicator before finishing and plays the back transition.
     */
    private void exitActivity() {
        dismissProgress();
        finish();
        this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    private void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(R.string.device_force_change_pwd_title);
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        // Save starts disabled at half opacity; updateSaveButtonState is what enables it.
        saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });

        oldPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        oldPasswordEdit.setFilters(new InputFilter[] {new RegexInputFilter(" ")});
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
                                                  @Override
                                                  public void beforeTextChanged(CharSequence s, int start, int count,
                                                                                int after) {

                                                  }

                                                  @Override
                                                  public void onTextChanged(CharSequence s, int start, int before, int
                                                          count) {

                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {
                                                      updateSaveButtonState();
                                                  }
                                              }
        );

        newPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        newPasswordEdit.setFilters(new InputFilter[] {new RegexInputFilter(" ")});

        newPwdStrengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strength is recomputed from the whole text on every edit.
                newPwdStrengthBar.setStrength((StringCheckUtils.getPasswordStrength(s.toString())));
                updateSaveButtonState();
            }
        });
        // The strength bar shows only while the new password field has focus; it is hidden at
        // start because the field may not have focus yet.
        newPasswordEdit.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeExListener() {
            @Override
            public void onFocusChangeEx(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPwdStrengthBar.setVisibility(View.VISIBLE);
                } else {
                    newPwdStrengthBar.setVisibility(View.GONE);
                }
            }
        });
        newPwdStrengthBar.setVisibility(View.GONE);
    }

    private void submitNewPassword() {
        // Leading and trailing whitespace is dropped before checking and sending.
        String newPwd = newPasswordEdit.getText().toString().trim();
        // The results 60001, 60002 and 60003 each show their own message and abort; any other
        // value goes on to submission.
        int ret = StringCheckUtils.checkPasswordStrength(newPwd, newPasswordEdit.getText().toString().trim());
        if (ret == 60001) {
            showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
            return;
        } else if (ret == 60002) {
            showToast(getResources().getString(R.string.device_password_rule), 0);
            return;
        } else if (ret == 60003) {
            showToast(getResources().getString(R.string.device_password_rule_length), 0);
            return;
        } else {
            // A missing device record shows the timeout dialog, which closes the screen on
            // confirm.
            hideProgress();
            if (null == device) {
                showErrorDialog(R.string.common_msg_connect_timeout, true);
            } else {
                // The progress indicator stays until onResult hides it or the screen exits.
                showProgress(R.string.common_msg_wait, false);

                // The new password comes before the old one in this call.
                PasswordManager.getInstance().changePassword(device, newPwd,
                        oldPasswordEdit.getText().toString().trim());
            }
        }
    }

    private void clearPasswordFields() {
        // Posting defers the clearing until after the current callback and runs it on the
        // handler's thread, even if onResult was delivered elsewhere.
        handler.post(new Runnable() {
            @Override
            public void run() {
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device is looked up before the layout is inflated; setupViews needs setContentView
        // to have run first.
        initDeviceData();
        setContentView(R.layout.device_module_modify_password);
        setupViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("disconnect");
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        // Removes this activity as the listener so that PasswordManager no longer calls into a
        // destroyed screen.
        PasswordManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through exitActivity for the same cleanup and animation, and returns
        // true so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Registering here rather than in onCreate sets the listener again each time the screen
        // returns to the foreground.
        PasswordManager.getInstance().setListener(this);
        super.onResume();
    }

    /**
     * Uses trimmed lengths, so whitespace-only input counts as empty: "  " has a trimmed length of
     * 0, which leaves save disabled.
     */
    protected void updateSaveButtonState() {
        if (oldPasswordEdit.getText().toString().trim().length() > 0
                && newPasswordEdit.getText().toString().trim().length() > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

    @Override
    public void onResult(int result) {
        // Progress is hidden for every result, whether it succeeded or failed.
        hideProgress();

        if (result == 0) {
            // Reads the field before clearPasswordFields runs; that clearing is only posted, so
            // the text is still present here.
            String newPassword = newPasswordEdit.getText().toString().trim();
            device.setPassWord(newPassword);
            DeviceDbManager.getInstance().updateDevice(device);
            // Reloads the record so the field holds what was just stored.
            loadDevice(deviceId);
            clearPasswordFields();

            // Asks LoginModule to delete its entry for this device id.
            LoginModule.getInstance().deleteDeviceById(device.getId());
            showToastRes(R.string.common_msg_pwd_modify_success, 20000);
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", device.getId());
            bundle.putString("devPassword", newPassword);
            // Subscribers receive the device id and the new password under the keys "deviceId" and
            // "devPassword".
            AppUtils.postEvent(ActionEvent.devicePwdModify, bundle);
            finish();
        } else if (result == -2147483623) {
            // error code for missing permission
            String noPermissionString = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, result, "");
            showToast(getString(R.string.common_msg_no_permission) + "," + noPermissionString, 0);
        } else {
            // For any other failure the provider builds the message, with an empty string as the
            // fallback.
            String errorString = ProviderLocator.getDMSSMainProvider().getErrorMessage(this, result, "");
            showToast(errorString, 0);
        }
    }
}
