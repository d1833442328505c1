/*
 * Runs the account-security screen: an entry to change the password, a cloud-decode switch read
 * from and written to the account custom provider, a login-record link, and a fingerprint-login
 * switch whose state is stored as "fpSwitchStatus" through SharedPrefsHelper. onCreate finishes at
 * once if the account provider has no user info; otherwise it builds the views and then decides
 * which rows are enabled or visible. Turning fingerprint on starts FingerprintIdentify and, 200 ms
 * later through MessageHandler, opens the identify screen. Results come back through
 * fingerprintCallback and through EventBus events handled in onMessageEvent. Turning fingerprint
 * off opens the guide screen, which reports back with an event.
 */
package com.mm.android.usermodule.account;


import com.mm.android.usermodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errortip.ErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintActionEvent;
import com.mm.android.mobilecommon.utils.SharedPrefsHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.handler.AccountCallback;
import com.mm.android.usermodule.fingerPrint.FingerprintNavigator;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class AccountPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private RelativeLayout settingModifyPassword;
    private RelativeLayout historyLoginRecord;
    private UniUserInfo userInfo;
    private CommonTitle titleBar;
    private TextView decodeSwitch;
    private ProgressBar decodeProgress;
    private TextView allowLcDecodeText;
    /**
     * Delivers the delayed WHAT_CALLBACK that opens the identify screen. It is created in onCreate
     * before initViews, which may already start fingerprint identification.
     */
    private MessageHandler handler;
    /**
     * Holds the last server-confirmed cloud-decode state, while onClick reads the switch's
     * selected state instead.
     */
    private boolean decodeEnabled;
    private String fingerStatus = "close";//用户是否打开指纹解锁开关 默认为关闭（close）;

    private TextView fingerSwitch;
    private LinearLayout allowFingerLoginLayout;
    private LinearLayout allowLcDecodeLayout;
    private FingerprintIdentify fingerprintIdentify;
    boolean fingerEnabled = false;//点击开启指纹解锁，将为true，默认为false
    /**
     * True when the app provider reports app type 1. In that case the decode and login-record rows
     * are hidden and the decode state is never loaded.
     */
    boolean lcDecodeHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_setting_modify_password);
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        // With no user info the screen finishes before any view is looked up, so every view field
        // stays null.
        if (userInfo == null) {
            finish();
        } else {
            handler = new MessageHandler(this);
            lcDecodeHidden = ProviderLocator.getAppProvider().getAppType() == 1;
            initViews();
            unregisterActionReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        Intent intent = getIntent();

        // Arriving from the fingerprint guide goes straight into enabling fingerprint login, as if
        // the switch had been turned on.
        if (intent.getBooleanExtra("FROM_FINGER_GUIDE", false)) {
            enableFingerprintGuide();
        }

        settingModifyPassword = (RelativeLayout) findViewById(R.id.setting_modify_password);
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0, R.string.user_account_safe_account_and_security);
        titleBar.setOnTitleClickListener(this);
        decodeSwitch = (TextView) findViewById(R.id.decode_switch);
        allowLcDecodeLayout = (LinearLayout) findViewById(R.id.setting_allow_lc_decode);
        fingerSwitch = (TextView) findViewById(R.id.finger_switch);
        decodeProgress = (ProgressBar) findViewById(R.id.decode_pb);
        allowLcDecodeText = (TextView) findViewById(R.id.tv_allow_lc_decode);
        historyLoginRecord = (RelativeLayout) findViewById(R.id.setting_history_login_record);
        allowFingerLoginLayout = (LinearLayout) findViewById(R.id.setting_allow_finger_login);
        if (lcDecodeHidden) {
            allowLcDecodeLayout.setVisibility(View.GONE);
            historyLoginRecord.setVisibility(View.GONE);
        } else {
            decodeSwitch.setOnClickListener(this);
            historyLoginRecord.setOnClickListener(this);
        }
    }

    private void enableFingerprintGuide() {
        fingerEnabled = true;
        toggleFingerprint();
    }

    /**
     * Writes "open" or "close" from fingerEnabled, so callers must set fingerEnabled first.
     * onSucceed runs with it true, and the forbitFp event arrives after a click on a selected
     * switch has set it false.
     */
    private void updateFingerSwitch() {
        if (fingerEnabled) {
            fingerStatus = "open";
        } else {
            fingerStatus = "close";
        }
        SharedPrefsHelper.getInstance(this).putString("fpSwitchStatus", fingerStatus);
        fingerSwitch.setSelected(fingerEnabled);
    }

    private void toggleFingerprint() {
        // Replaces any earlier instance, so cancelIdentify in onMessageEvent reaches the latest
        // one.
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        if (fingerEnabled) {
            if (fingerprintIdentify.isHardwareEnable()) {  // 判断设备内是否有指纹识别功能
                // Hardware without an enrolled fingerprint only gets a toast; the switch and the
                // stored status stay unchanged.
                if (!fingerprintIdentify.isRegisteredFingerprint()) {
                    showToastRes(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
                } else {
                    // onStartFailedByDeviceLocked() removes the pending WHAT_CALLBACK message.
                    // When it fires first, the identify screen never opens.
                    fingerprintIdentify.startIdentify(5, fingerprintCallback);
                    // 稍后打开指纹识别界面
                    handler.sendEmptyMessageDelayed(MessageHandler.WHAT_CALLBACK, 200);
                }
            } else {
                showToastRes(R.string.user_fingerprint_not_support_fingerprint);
            }
        } else {
            // Disabling does not change the switch here. The switch and the stored status flip
            // only when the forbitFp event comes back.
            FingerprintNavigator.openGuide(this, "FORBIT_FINGERPRINT");
        }
    }

    /**
     * Only onSucceed() changes the switch and the stored status, with fingerEnabled still true, so "open"
     * is saved. The other overrides only post events.
     */
    private BaseFingerprint.IdentifyListener fingerprintCallback = new BaseFingerprint.IdentifyListener() {
        @Override
        public void onSucceed() {
            showToastRes(R.string.user_account_safe_fingerprint_login_open_success);
            updateFingerSwitch();
            EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.actPwdSuccess));
        }

        @Override
        public void onStartFailedByDeviceLocked() {
            handler.removeMessages(MessageHandler.WHAT_CALLBACK);
            showToastRes(R.string.user_fingerprint_fingerprint_forbid_tip);
            EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.deviceLocked));
        }

        @Override
        public void onFailed(boolean isDeviceLocked) {
            EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.actPwdError));
        }

        @Override
        public void onNotMatch(int failCount) {
            EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.actPwdFailed));
        }
    };

    @Override
    public void onCommonTitleClick(int titleId) {
        switch (titleId) {
            case CommonTitle.ID_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.setting_modify_password) {
            openUpdatePassword();
        } else if (id == R.id.decode_switch) {
            ProviderLocator.getStatisticsProvider().onEvent(this, "mine_settings_allow_cloud_decode", "mine_settings_allow_cloud_decode");
            // Turning decode off asks for confirmation first, while turning it on calls the
            // provider directly.
            if (decodeSwitch.isSelected()) {
                showCloseDecodeDialog();
            } else {
                setCloudDecode(true);
            }

        } else if (id == R.id.finger_switch) {
            // The desired state is the inverse of what the switch shows. The switch itself changes
            // only once identification succeeds or the forbitFp event arrives.
            fingerEnabled = !fingerSwitch.isSelected();
            toggleFingerprint();

        } else if (id == R.id.setting_history_login_record) {
            ProviderLocator.getAppProvider().goLoginRecord(this);
        }
    }

    /**
     * Shows the spinner in place of the switch until the reply arrives. Success needs what == 1
     * and arg1 == 0, and even then the switch moves only if the returned Boolean is true. A false
     * reply leaves the switch as it was, with no message. Any other reply shows the text for error
     * code arg1.
     */
    private void setCloudDecode(final boolean enabled) {
        showDecodeLoading();
        ProviderLocator.getAccountCustomProvider().setEncryptPermisson(enabled, new AccountCallback() {
            @Override
            public void handleBusiness(Message msg) {
                // A reply arriving while the activity is finishing is ignored, leaving the spinner
                // and switch as they are.
                if (isFinishing()) {
                    return;
                }
                hideDecodeLoading();

                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean data = (Boolean) msg.obj;
                    if (data) {
                        decodeEnabled = enabled;
                        decodeSwitch.setSelected(decodeEnabled);
                    }
                } else {
                    String errorMessage = ErrorMessages.getErrorMessageByCode(msg.arg1, AccountPasswordActivity.this);
                    showToast(errorMessage);
                }
            }
        });
    }

    private void openUpdatePassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        intent.putExtra("password", "123456");
        startActivity(intent);
    }

    private void showCloseDecodeDialog() {
        // Cancel has no listener and just dismisses the dialog. Only the confirm button records
        // the statistics event and sends setCloudDecode(false).
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(this).setMessage(R.string.user_account_safe_determine_the_closure).setCancelButton(R.string.common_button_cancel, null).setConfirmButton(R.string.common_button_close, new LCAlertDialog.OnLCButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                try {
                    ProviderLocator.getStatisticsProvider().onEvent(AccountPasswordActivity.this, "I05_common_close_cloud_decode", "I05_common_close_cloud_decode");
                    setCloudDecode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();

        alertDialog.show(getSupportFragmentManager(), null);
    }

    private void unregisterActionReceiver() {
        // When the provider disables password changes, the password row gets no click listener and
        // the decode switch is disabled. Taps on the switch then do nothing, even though initViews
        // attached a listener, and the decode state is not loaded.
        if (ProviderLocator.getAccountProvider().isPasswordModifyDisabled()) {
            settingModifyPassword.setEnabled(false);
            settingModifyPassword.setOnClickListener(null);

            decodeSwitch.setEnabled(false);
            allowLcDecodeText.setEnabled(false);
        } else {
            settingModifyPassword.setEnabled(true);
            settingModifyPassword.setOnClickListener(this);

            if (!lcDecodeHidden) {
                loadDecodeState();
            }
        }

        // 初始化 FingerprintIdentify
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        // 设备支持指纹识别时才显示指纹登录选项
        allowFingerLoginLayout.setVisibility(fingerprintIdentify.isHardwareEnable() ? View.VISIBLE : View.GONE);
        this.fingerSwitch.setOnClickListener(this);
        // The switch starts selected only when the stored value is exactly "open"; "close",
        // "false" or any other value shows it off.
        this.fingerSwitch.setSelected(SharedPrefsHelper.getInstance(this).getString3("fpSwitchStatus").equals("open"));

    }

    private void loadDecodeState() {
        showDecodeLoading();
        ProviderLocator.getAccountCustomProvider().getEncryptPermisson(new AccountCallback() {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideDecodeLoading();
                // On success the switch and decodeEnabled take the server value directly; on error
                // both keep their previous values.
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean data = (Boolean) msg.obj;

                    decodeSwitch.setSelected(data);
                    decodeEnabled = data;
                } else {
                    String errorMessage = ErrorMessages.getErrorMessageByCode(msg.arg1, AccountPasswordActivity.this);
                    showToast(errorMessage);
                }
            }
        });
    }

    /**
     * Swaps the switch for the progress bar so the switch cannot be tapped while a request is in
     * flight.
     */
    private void showDecodeLoading() {
        decodeSwitch.setVisibility(View.GONE);
        decodeProgress.setVisibility(View.VISIBLE);
    }

    private void hideDecodeLoading() {
        decodeSwitch.setVisibility(View.VISIBLE);
        decodeProgress.setVisibility(View.GONE);
    }

    /**
     * Static and holding the activity only through a WeakReference, so a delayed message does not
     * keep a closed screen alive; if the activity has been collected, the message is dropped. It
     * does not check msg.what, so every message it receives opens the identify screen.
     */
    private static class MessageHandler extends Handler {
        private static final int WHAT_CALLBACK = 1000;

        WeakReference<AccountPasswordActivity> activityRef;

        public MessageHandler(AccountPasswordActivity activity) {
            activityRef = new WeakReference<AccountPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountPasswordActivity accountPasswordActivity = activityRef.get();
            if (accountPasswordActivity != null) {
                accountPasswordActivity.registerActionReceiver();
            }
        }
    }

    /**
     * Called by MessageHandler after the delay; opens the fingerprint identify screen.
     */
    public void registerActionReceiver() {
        FingerprintNavigator.openIdentify(this);
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof FingerprintActionEvent) {
            String message = baseEvent.getMessage();
            // A stop request cancels the running identification, if one was ever started.
            if (FingerprintActionEvent.stopAuthenticate.equals(message)) {
                if (fingerprintIdentify != null) {
                    fingerprintIdentify.cancelIdentify();  // 停止识别
                }
            } else if (FingerprintActionEvent.forbitFp.equals(message)) {
                // The guide screen confirmed disabling, and the click had already set
                // fingerEnabled to false, so this stores "close" and unselects the switch.
                updateFingerSwitch();
                showToastRes(R.string.user_account_safe_fingerprint_login_close_success);
            } else if (FingerprintActionEvent.actPwdErrorDialogCloseBack.equals(message)) {
                fingerSwitch.setSelected(false);
                // Stores "false" rather than "close". The startup check reads it as off, because
                // only "open" counts as on.
                fingerStatus = "false";
                SharedPrefsHelper.getInstance(AccountPasswordActivity.this).putString("fpSwitchStatus", fingerStatus);
                showToastRes(R.string.user_account_safe_fingerprint_verify_failed);
            }
        }
    }

}
