/*
 * Shows the signed-in user's avatar and masked account, then runs fingerprint identification
 * through FingerprintIdentify and turns its callbacks into FingerprintActionEvent posts on the
 * default EventBus. Each start also queues a message on uiHandler that opens the identify screen
 * 200 ms later. A success or failure that arrives while that message is still queued cancels it
 * and posts a DialogCloseBack variant instead. onMessageEvent consumes those variants, plus
 * toLoginActivity and stopAuthenticate, which this class never posts, to navigate, return
 * RESULT_OK, open the guide or cancel identification. isPwdLoginMode, read once in onCreate,
 * decides whether leaving logs out first.
 */
package com.mm.android.usermodule.fingerPrint;


import com.mm.android.usermodule.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintActionEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.ImageLoaderOptions;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.session.ProviderLocator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class LoginFingerprintActivity extends BaseFragmentActivity implements View.OnClickListener {
    // Opens the identify dialog when the delayed message arrives
    private static class UiHandler extends Handler {
        /**
         * Held weakly so a message still queued does not keep a destroyed activity reachable; once
         * the activity is collected, the message is simply dropped.
         */
        WeakReference<LoginFingerprintActivity> activityRef;
        public UiHandler(LoginFingerprintActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginFingerprintActivity activity = activityRef.get();
            if (activity != null) {
                activity.unregisterActionReceiver();
            }
        }
    }


    private UiHandler uiHandler;
    /**
     * The what of the delayed open-dialog message. It is removed when onStartFailedByDeviceLocked()
     * fires, or when a final result arrives before the dialog opens, so the dialog isn't opened.
     */
    private final int timeoutMessageId = 1000;

    /**
     * Returns true only if the open-dialog message was still queued, and removes it. Callers use
     * this to tell a result that came within the 200 ms window from one that came after the dialog
     * opened.
     */
    private boolean cancelPendingDialog() {
        if (!uiHandler.hasMessages(timeoutMessageId)) {
            return false;
        }
        uiHandler.removeMessages(timeoutMessageId);
        return true;
    }
    private ImageView headImage;
    private TextView accountText;
    private TextView usePwdButton;
    private TextView fingerprintButton;
    private UniUserInfo userInfo;
    /**
     * True when getLoginType() returned 1 in onCreate; it selects the logout-and-login path on
     * leaving and the main-screen path on success.
     */
    private boolean isPwdLoginMode = false;

    /**
     * With a null user info, the head image and account text keep whatever the layout gave them.
     */
    private void loadUserInfo() {
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        if (userInfo != null) {
            showUserAccount();
        }
    }

    private void showUserAccount() {
        ImageLoader.getInstance().displayImage(userInfo.getHeadIconUrl(), headImage, ImageLoaderOptions.getDefaultOptions());

        // Order of preference: masked phone, then masked email, then getWeixinName, then
        // getFacebookName. For example, an empty phone and a set email show the masked email. If
        // all four are empty, the text is set to "".
        String account = "";
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            account = StringUtils4.maskPhone(userInfo.getPhone());
        } else if (!TextUtils.isEmpty(userInfo.getEmail())) {
            account = StringUtils4.maskEmail(userInfo.getEmail());
        } else if (!TextUtils.isEmpty(userInfo.getWeixinName())) {
            account = userInfo.getWeixinName();
        } else if (!TextUtils.isEmpty(userInfo.getFacebookName())) {
            account = userInfo.getFacebookName();
        }

        accountText.setText(account);
    }

    private void initViews() {
        fingerprintButton = (TextView) findViewById(R.id.iv_fingerprint);
        usePwdButton = (TextView) findViewById(R.id.use_pwd_login);
        accountText = (TextView) findViewById(R.id.user_account);
        headImage = (ImageView) findViewById(R.id.head_img);
        usePwdButton.setOnClickListener(this);
        fingerprintButton.setOnClickListener(this);
    }

    /**
     * Null until registerActionReceiver first runs; each call replaces it with a new instance.
     */
    private FingerprintIdentify fingerprintIdentify;

    /**
     * Callbacks only post events or cancel the pending dialog. onSucceed(), onNotMatch(int) and
     * onFailed(boolean) post lgSuccess, lgFailed and lgError.
     */
    private BaseFingerprint.IdentifyListener identifyCallback = new BaseFingerprint.IdentifyListener() {
        @Override
        public void onSucceed() {
            // A success inside the window means the dialog never opened, so onMessageEvent handles
            // the close-back event here. The plain lgSuccess has no branch in this class's
            // onMessageEvent.
            if (cancelPendingDialog()) {
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.lgSuccessDialogCloseBack));
                return;
            }
            EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.lgSuccess));
        }

        @Override
        public void onNotMatch(int availableTimes) {
            // Posted for every mismatch whatever availableTimes is, and the pending dialog message
            // is left queued.
            EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.lgFailed));
        }

        @Override
        public void onFailed(boolean isDeviceLocked) {
            // Same split as onSucceed: an error inside the window leads onMessageEvent to open the
            // guide.
            if (cancelPendingDialog()) {
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.lgErrorDialogCloseBack));
                return;
            }
            EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.lgError));
        }

        @Override
        public void onStartFailedByDeviceLocked() {
            // Removes the message without checking for it first, so nothing opens; removing when
            // none is queued has no effect.
            uiHandler.removeMessages(timeoutMessageId);
            showToastRes(R.string.user_fingerprint_fingerprint_forbid_tip);
        }
    };

    // Starts fingerprint identification if the device supports it
    public void registerActionReceiver() {
        fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
        // Three outcomes: no hardware shows a toast, no enrolled fingerprint shows another toast,
        // and an enrolled, enabled sensor starts identification.
        if (fingerprintIdentify.isHardwareEnable()) {
            if (!fingerprintIdentify.isRegisteredFingerprint()) {
                showToastRes(R.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
            } else {
                if (fingerprintIdentify.isFingerprintEnable()) {
                    // The dialog opens 200 ms later through uiHandler. If isFingerprintEnable()
                    // is false, nothing starts and no toast is shown.
                    fingerprintIdentify.startIdentify(5, identifyCallback);
                    // Each successful start queues another message, so repeated starts can queue
                    // more than one open.
                    uiHandler.sendEmptyMessageDelayed(timeoutMessageId, 200);
                }
            }
        } else {
            showToastRes(R.string.user_fingerprint_not_support_fingerprint);
        }
    }

    public void unregisterActionReceiver() {
        // Its only action is opening the identify screen; UiHandler calls it when the delayed
        // message fires.
        FingerprintNavigator.openIdentify(this);
    }


    @Override
    public void finish() {
        // Closing waits 200 ms. Calling LoginFingerprintActivity.super.finish() bypasses this
        // override; calling finish() here would keep rescheduling itself.
        fingerprintButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginFingerprintActivity.super.finish();
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_fingerprint) {
            // Filters fast double taps so one gesture does not start identification twice.
            if (!ClickUtils.isFastDoubleClick()) {
                registerActionReceiver();
            }
        } else if (id == R.id.use_pwd_login) {
            // In password-login mode, leaving logs the account out and opens the login screen
            // before this activity closes.
            if (isPwdLoginMode) {
                ProviderLocator.getAccountProvider().logout();
                ProviderLocator.getAppProvider().goLoginActivity(this, null);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_fingerprint);
        isPwdLoginMode = ProviderLocator.getAppProvider().getLoginType() == 1;
        // Must exist before registerActionReceiver, which sends the delayed message through it.
        uiHandler = new UiHandler(this);
        // Views must be bound before loadUserInfo, because showUserAccount writes into them.
        initViews();
        loadUserInfo();
        registerActionReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key, consuming it so back does not close the screen. Other
        // keys return false without reaching the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FingerprintActionEvent) {
            String message = event.getMessage();
            if (FingerprintActionEvent.toLoginActivity.equals(message)) {
                if (isPwdLoginMode) {
                    ProviderLocator.getAccountProvider().logout();
                    ProviderLocator.getAppProvider().goLoginActivity(this, null);
                }
                finish();
            } else if (FingerprintActionEvent.lgSuccessDialogCloseBack.equals(message)) {
                if (isPwdLoginMode) {
                    ProviderLocator.getAppProvider().goMainActivity(this, new Bundle());
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (FingerprintActionEvent.lgErrorDialogCloseBack.equals(message)) {
                // Reached only when an error arrived before the identify dialog opened.
                FingerprintNavigator.openGuide(this, "UP_TO_MAXIXUM_WRONG_TIMES");
            } else if (FingerprintActionEvent.stopAuthenticate.equals(message)) {
                // The null check covers an event arriving before any identification instance was
                // created.
                if (fingerprintIdentify != null) {
                    fingerprintIdentify.cancelIdentify();
                }
            }
        }
    }
}
