/*
 * Scans a code with the camera, reduces the decoded text to a serial number and hands it to
 * SmartEditActivity, then relays that screen's result back to its own caller. Decoded text arrives
 * through onDecodeResult, is cleaned by handleScannedText and passed to openSnEdit; the
 * manual-entry button calls openSnEdit with an empty string instead. The flashOn field is shared
 * by the flashlight button, openSnEdit and onResume so that the light and its icon stay in step
 * across leaving and returning. Lifecycle order matters: onPause releases the camera, onResume
 * restarts it and reactivates the preview, and onDestroy stops the decode thread.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class SmartCaptureActivity extends BaseActivity implements BaseScannerView.DecodeResultListener {
    private DHScannerView scannerView;
    private ImageView flashlightButton;
    /**
     * Written by the flashlight button and by openSnEdit, and read by onResume to restore the
     * light; false means the light is off and the closed-flashlight icon is shown.
     */
    boolean flashOn = false;

    /**
     * Pausing the preview here pairs with setPreviewActive(true) in onResume, and the light is
     * marked off to match the icon reset below. The caller's "from" extra is forwarded unchanged
     * next to the code under "result".
     */
    private void openSnEdit(String code) {
        scannerView.setPreviewActive(false);
        flashOn = false;
        flashlightButton.setBackgroundResource(R.drawable.common_nav_flashlight_close_selector);

        Intent intent = new Intent(this, SmartEditActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("result", code);
        bundle.putString("from", getIntent().getStringExtra("from"));

        intent.putExtras(bundle);
        // Request code 100 is never checked in onActivityResult; only the result code decides what
        // happens there.
        startActivityForResult(intent, 100);
    }

    /**
     * Empty text only shows an error and leaves the scanner running. Otherwise the text goes
     * through three steps: serial extraction after "SN:", AlarmBoxHelper.stripPort, and the
     * last-comma cut, in that order.
     */
    public void handleScannedText(String resultString) {
        if (resultString.equals("")) {
            showErrorToast("Scan failed!", 0);
        } else {

            if (resultString.indexOf("SN:") != -1) {
                // take the run of letters and digits that follows "SN:".
                int endIndex = resultString.length();
                // The scan starts just past the first "SN:". Example: "ID:7 SN:AB12 X" stops at
                // the space after "AB12", giving "AB12"; with no such character, endIndex stays at
                // the full length and the rest of the text is kept.
                for (int i = resultString.indexOf("SN:") + 3; i < resultString.length(); i++) {
                    if (!Character.isDigit(resultString.charAt(i)) && !Character.isLetter(resultString.charAt(i))) {
                        endIndex = i;
                        break;
                    }
                }
                resultString = resultString.substring(resultString.indexOf("SN:") + 3, endIndex);
            }

            // The null check below guards the case where stripPort returns null; such a value goes
            // on to openSnEdit unchanged.
            String content = AlarmBoxHelper.stripPort(resultString);
            // keep only the part after the last comma.
            if (content != null && content.contains(",")) {
                content = content.substring(content.lastIndexOf(",") + 1);
            }
            openSnEdit(content);
        }
    }

    @Override
    public void onDecodeResult(String rawResult, byte[] rawData, int scaleFactor, int previewFormat) {
        handleScannedText(rawResult);
    }

    @Override
    public void onCameraError() {
        showErrorToast("Scan failed!", 0);
    }

    /**
     * Relays the edit screen's outcome. For 101 its extras are copied into a new Intent and
     * returned with 101; RESULT_OK and RESULT_CANCELED are passed on without data. In these three
     * cases this screen finishes, while any other result code leaves it open for another scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 101) {
            Intent it = new Intent();
            it.putExtras(data);
            setResult(101, it);
            finish();
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_capture);
        scannerView = (DHScannerView) findViewById(R.id.dh_scanview);
        scannerView.setHandleDecodeResuleListener(this);
        TextView tv = (TextView) findViewById(R.id.title_center);
        ImageView idcardBtnBack = (ImageView) findViewById(R.id.title_left_image);
        flashlightButton = (ImageView) findViewById(R.id.title_right_image);

        tv.setText(getResources().getString(R.string.dev_scan));
        idcardBtnBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        flashlightButton.setVisibility(View.VISIBLE);
        flashlightButton.setBackgroundResource(R.drawable.common_nav_flashlight_close_selector);

        idcardBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartCaptureActivity.this.finish();
            }
        });
        flashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOn = !flashOn;
                // The same flag drives both the flashlight and the icon, so they always change
                // together.
                scannerView.setFlashlight(flashOn);
                int background = flashOn ?
                        R.drawable.common_nav_lighting_h : R.drawable.common_nav_flashlight_close_selector;
                flashlightButton.setBackgroundResource(background);
            }
        });

        // manual serial number entry.
        TextView inputSnButton = (TextView) findViewById(R.id.input_sn_btn);
        inputSnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSnEdit("");
            }
        });

        // hide the scanning area tip on Huawei devices.
        String manufacture = Build.MANUFACTURER;
        // The manufacturer string is compared only in these two exact spellings, so mixed-case
        // values don't match and the tip stays visible.
        if ("huawei".equals(manufacture) || "HUAWEI".equals(manufacture)) {
            findViewById(R.id.scanningarea_tip_img).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scanner's decode thread before the base class tears the activity down.
        scannerView.quitDecodeThread();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the camera is released on every pause, onResume must restart it.
        scannerView.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning paused for the next screen starts again on return.
        scannerView.setPreviewActive(true);
        scannerView.restartCamera();
        // The reopened camera's light is off; a light left on comes back on.
        scannerView.setFlashlight(flashOn);
    }
}
