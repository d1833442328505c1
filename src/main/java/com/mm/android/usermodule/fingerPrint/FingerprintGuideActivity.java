/*
 * Shows a small dimmed dialog with a title or icon, a message and up to two buttons, filled from
 * the HELP_TO_ACT bundle that FingerprintNavigator.openGuide builds. The bundle's Flag string is
 * kept. When a button is pressed, the Flag decides which FingerprintActionEvent is posted on the
 * EventBus before the dialog closes, or whether system settings open first. onCreate sizes the
 * window, then looks up the views, and only then fills them. Each time the activity is destroyed
 * it stores device_finger_guide as true in shared preferences.
 */
package com.mm.android.usermodule.fingerPrint;


import com.mm.android.usermodule.R;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintActionEvent;
import com.mm.android.mobilecommon.utils.SharedPrefsHelper;
import org.greenrobot.eventbus.EventBus;

public class FingerprintGuideActivity extends BaseFragmentActivity {
    private TextView titleView;
    private ImageView iconView;
    private TextView messageView;
    private TextView openButton;
    private TextView cancelButton;
    /**
     * Set from the bundle. It stays null when no bundle was passed, and in that case no click
     * listeners are bound either.
     */
    private String flag;

    // Looks up the dialog views
    private void registerActionReceiver() {
        titleView = (TextView) findViewById(R.id.fp_tv_title);
        messageView = (TextView) findViewById(R.id.fp_tv_message);
        iconView = (ImageView) findViewById(R.id.fp_icon);
        openButton = (TextView) findViewById(R.id.tv_open_fp);
        cancelButton = (TextView) findViewById(R.id.tv_cancel_fp);
    }

    /**
     * Empty or null text hides the view with GONE, so it takes no layout space. Otherwise the view
     * is made visible again, which undoes any earlier hide.
     */
    private void setTextOrHide(TextView textView, String string) {
        if (TextUtils.isEmpty(string)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(string);
        }
    }

    private void setTextAndColor(TextView textView, String string, String open) {
        if (TextUtils.isEmpty(string)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(string);
        }

        // Cancel gets the pop colour only when the right button has text, as with the first flag.
        // When there is no open text, as for VERIFY_FINGERPRINT, cancel uses the main body colour.
        if (TextUtils.isEmpty(open)) {
            textView.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color_common_body_pop_text_bg));
        }
    }


    // Fills the dialog from the bundle passed by the caller
    private void unregisterActionReceiver() {
        Intent intent = getIntent();
        Bundle bdl = intent.getBundleExtra("HELP_TO_ACT");
        if (bdl != null) {
            // getInt returns 0 when commonIcon is absent, which works the same as asking for no
            // icon.
            final int icon = bdl.getInt("commonIcon");
            String title = bdl.getString("commonTitle");
            String tips = bdl.getString("commonTips");
            String cancel = bdl.getString("commonLeftBtnText");
            String open = bdl.getString("commonRightBtnText");

            flag = bdl.getString("Flag");
            // A nonzero icon replaces the title. The title visibility set here is then reset by
            // setTextOrHide below, according to whether the title text is empty.
            if (icon == 0) {
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                iconView.setImageResource(icon);
            }
            setTextOrHide(titleView, title);
            setTextOrHide(messageView, tips);
            setTextOrHide(openButton, open);
            // Cancel's colour depends on the open text, so cancel goes through setTextAndColor
            // instead of setTextOrHide.
            setTextAndColor(cancelButton, cancel, open);
            bindClickListeners();
        }
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenClick();
            }
        });
    }

    private void onOpenClick() {
        // Each case must match a flag that openGuide writes. Flags with no case here, such as
        // VERIFY_FINGERPRINT and TRY_AGAIN, just close the dialog.
        switch (flag) {
            case "first":
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.firstOpenDialog));
                finish();
                break;
            case "second":
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.firstOpenDialogFinish));
                finish();
                break;
            case "third":
                // This branch does not finish. The dialog stays open under the settings screen and
                // closes in onActivityResult, using request code 9.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivityForResult(intent, 9);
                break;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                // Here finish comes before the post, unlike the other cases. Both lines still run,
                // because finish only schedules the close.
                finish();
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.toLoginActivity));
                break;
            case "FORBIT_FINGERPRINT":
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.forbitFp));
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    private void onCancelClick() {
        // Only the first flag reports a cancel; every other flag just closes.
        switch (flag) {
            case "first":
                EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.toCancelDialog));
                break;
            default:
                break;
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so coming back from settings in any way posts
        // firstOpenDialog and closes the dialog.
        if (requestCode == 9) {
            EventBus.getDefault().post(new FingerprintActionEvent(FingerprintActionEvent.firstOpenDialog));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ACTIVITY_SCREEN defaults to true, so callers that omit it, as openGuide does, get
        // portrait.
        if (getIntent().getBooleanExtra("ACTIVITY_SCREEN", true)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Shifts the window up by a third of 100 times scaleFactor. With a scaleFactor of 1.5, y =
        // -(150 / 3) = -50.
        lp.y = (int) -((100.0F * LCConfiguration.scaleFactor) / 3.0F);
        getWindow().setAttributes(lp);
        int w = getResources().getDisplayMetrics().widthPixels;
        // Width is half the screen, for example 540 of 1080 pixels, and height follows the
        // content.
        getWindow().setLayout(w / 2, WindowManager.LayoutParams.WRAP_CONTENT);

        setContentView(R.layout.user_module_activity_main_guide_fingerprint);
        // Touches outside the dialog do not close it.
        setFinishOnTouchOutside(false);
        // The views must be looked up before unregisterActionReceiver fills them, or it would act
        // on null fields.
        registerActionReceiver();
        unregisterActionReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Written on every destroy, whichever button closed the dialog.
        SharedPrefsHelper.getInstance(this).putBoolean("device_finger_guide", true);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
