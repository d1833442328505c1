/*
 * Hosts the fingerprint prompt as a dimmed dialog and reacts to the FingerprintActionEvent
 * messages that identification produces. It starts with FingerprintIdentifyFragment. On the first
 * failed match it swaps to FingerprintIdentifyAgainFragment, and on later failures it shakes that
 * prompt. Success, error and password outcomes close the dialog; some first post a DialogCloseBack
 * event for LoginFingerprintActivity to act on. Losing the foreground posts stopAuthenticate and
 * closes the dialog.
 */
package com.mm.android.usermodule.fingerPrint;


import com.mm.android.usermodule.R;
import android.os.Bundle;
import android.view.WindowManager;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintActionEvent;
import org.greenrobot.eventbus.EventBus;

public class FingerprintIdentifyActivity extends BaseFragmentActivity {

    /**
     * The current fragment. Its runtime class tells onMessageEvent whether a failure is the first
     * one.
     */
    private BaseFingerprintIdentifyFragment identifyFragment;

    public FingerprintIdentifyActivity() {
    }

    // Dims the background and sizes the window as a dialog
    public void registerActionReceiver() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Same offset as the guide dialog: a scaleFactor of 3 gives y = -(300 / 3) = -100.
        lp.y = (int) -((100.0F * LCConfiguration.scaleFactor) / 3.0F);
        getWindow().setAttributes(lp);
        int w = getResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout(w / 2, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // Switches to the "try again" fragment
    public void unregisterActionReceiver() {
        identifyFragment = new FingerprintIdentifyAgainFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, identifyFragment).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerActionReceiver();
        setContentView(R.layout.user_module_common_activity);
        setFinishOnTouchOutside(false);

        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only on a first start.
        if (savedInstanceState == null) {
            identifyFragment = new FingerprintIdentifyFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, identifyFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Any pause stops identification and closes the dialog, so the dialog does not stay behind
        // another screen.
        EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.stopAuthenticate));
        finish();
        super.onPause();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FingerprintActionEvent) {
            final String message = event.getMessage();
            if (FingerprintActionEvent.lgSuccess.equals(message)) {
                finish();
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.lgSuccessDialogCloseBack));
            } else if (FingerprintActionEvent.lgFailed.equals(message) || FingerprintActionEvent.actPwdFailed.equals(message)) {
                if (identifyFragment != null) {
                    // The first failure replaces the prompt with the try-again fragment. After
                    // that the field holds that fragment, so later failures only shake it.
                    if (identifyFragment instanceof FingerprintIdentifyFragment) {
                        unregisterActionReceiver();
                    } else if (identifyFragment instanceof FingerprintIdentifyAgainFragment){
                        identifyFragment.playShakeAnimation();
                    }
                }
            } else if (FingerprintActionEvent.lgError.equals(message)) {
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.lgErrorDialogCloseBack));
                finish();
            } else if (FingerprintActionEvent.actPwdError.equals(message)){
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.actPwdErrorDialogCloseBack));
                finish();
            } else if (FingerprintActionEvent.actPwdSuccess.equals(message) || FingerprintActionEvent.deviceLocked.equals(message) || FingerprintActionEvent.identityCancel.equals(message)) {
                finish();
            }
        }
    }
}
