/*
 * Hosts the step-by-step network setup flow. onCreate places Step1Fragment in the fragment_comment
 * container with the activity's own extras as its arguments, and hosted fragments can call setStep
 * to update the step indicator and setBackEnabled to dim the close button. Closing through the
 * title button or the back key returns RESULT_OK with "deviceId" when selectedDeviceId is set, and
 * RESULT_CANCELED otherwise. Key presses are first offered to the current fragment through
 * KeyDownListener.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;

public class SmartConfigActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * -1 means no device id; any other value is returned as "deviceId" with RESULT_OK when the
     * screen closes.
     */
    private int selectedDeviceId = -1;

    private View stepLineLeft;
    private View stepLineRight;
    private TextView stepNumber;
    private TextView stepTips;

    private ImageView backButton;

    private void initViews() {
        initTitleBar();

        stepLineLeft = findViewById(R.id.step_line_left);
        stepLineRight = findViewById(R.id.step_line_right);
        stepNumber = (TextView) findViewById(R.id.step_number);
        stepTips = (TextView) findViewById(R.id.step_tips);
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.common_title_close);
        backButton.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.title_center);
        titleTextView.setText(getString(R.string.smartconfig_title));
    }

    /**
     * Step 1 hides the left connector line, step 3 hides the right one and step 2 shows both, so
     * lines appear only between steps. Any other number leaves the indicator unchanged.
     */
    public void setStep(int nowStep) {
        switch (nowStep) {
            case 1:
                stepLineLeft.setVisibility(View.INVISIBLE);
                stepLineRight.setVisibility(View.VISIBLE);
                stepNumber.setText(R.string.smartconfig_step1_text);
                stepTips.setText(R.string.smartconfig_step1);
                break;
            case 2:
                stepLineLeft.setVisibility(View.VISIBLE);
                stepLineRight.setVisibility(View.VISIBLE);
                stepNumber.setText(R.string.smartconfig_step2_text);
                stepTips.setText(R.string.smartconfig_step2);
                break;
            case 3:
                stepLineLeft.setVisibility(View.VISIBLE);
                stepLineRight.setVisibility(View.INVISIBLE);
                stepNumber.setText(R.string.smartconfig_step3_text);
                stepTips.setText(R.string.smartconfig_step3);
                break;
        }
    }

    /**
     * The null check lets this be called before initTitleBar has run without throwing.
     */
    public void setBackEnabled(boolean enabled) {
        if (backButton != null) {
            CommonUtils3.setViewEnabledAnimated(backButton, enabled);
        }
    }

    /**
     * A 101 result is forwarded with the same Intent rather than a copy. RESULT_OK is not handled
     * here, so it leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 101) {
            setResult(101, data);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                if (selectedDeviceId != -1) {  //表示已经添加成功的设备id
                    Intent data = new Intent();
                    data.putExtra("deviceId", selectedDeviceId);
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartconfig_steps);
        initViews();
        // The fragment receives the same Bundle the activity was started with, so the "devSN" and
        // "from" extras reach step 1.
        Step1Fragment step1Fragment = new Step1Fragment();
        step1Fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_comment, step1Fragment).commit();
    }

    /**
     * The fragment's onKeyDown returns true to let the activity handle the key; false marks the
     * key as consumed, which makes ret true and skips the default handling. Example: a fragment
     * returning false for KEYCODE_BACK keeps this screen open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        Fragment contentFrag = getSupportFragmentManager().findFragmentById(R.id.fragment_comment);
        if (contentFrag != null && contentFrag instanceof KeyDownListener) {
            ret = !((KeyDownListener) contentFrag).onKeyDown(keyCode, event);
        }
        if (!ret) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (selectedDeviceId != -1) {  //表示已经添加成功的设备id
                    Intent data = new Intent();
                    data.putExtra("deviceId", selectedDeviceId);
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
            // Runs even after finishing on back, so the base class still sees the key and its
            // return value becomes the result.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    public interface KeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
