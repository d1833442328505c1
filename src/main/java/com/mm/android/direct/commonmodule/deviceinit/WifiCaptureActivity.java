/*
 * Scans a QR code with DHScannerView, pulls a device serial out of the decoded text and hands it
 * to EditActivity; a button opens EditActivity with an empty serial for manual entry instead. The
 * camera follows the activity lifecycle: onPause stops it, onResume restarts it and reapplies the
 * flashlight flag, and onDestroy releases it. A result code of 40004 from EditActivity is passed
 * up and closes this screen as well.
 */
package com.mm.android.direct.commonmodule.deviceinit;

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

public class WifiCaptureActivity extends BaseActivity implements BaseScannerView.DecodeResultListener {

    private DHScannerView scannerView;
    private ImageView flashlightButton;
    /**
     * Package-visible flag shared by the toggle button, launchEditActivity and onResume.
     */
    boolean flashOn = false;

    /**
     * Pauses the preview before leaving and resets the flashlight flag and icon to off, which
     * onResume later applies to the camera. This screen's own extras are forwarded, with result
     * and fromAlarmBox added.
     */
    private void launchEditActivity(String result) {
        scannerView.setPreviewActive(false);
        flashOn = false;
        flashlightButton.setBackgroundResource(R.drawable.common_nav_flashlight_close_selector);
        Intent intent = new Intent(WifiCaptureActivity.this, EditActivity.class);
        Bundle b = getIntent().getExtras();
        b.putString("result", result);
        b.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
        intent.putExtras(b);
        WifiCaptureActivity.this.startActivityForResult(intent, 100);
    }

    public void handleScanResult(String result) {
        // An empty decode shows a toast and stays on the scanner.
        if (result.equals("")) {
            this.showErrorToast("Scan failed!", 0);
        } else {
            // When the text contains SN:, only the run of letters and digits right after it is
            // kept; for "model X SN:4A02BC7,PW" the result is 4A02BC7.
            if (result.indexOf("SN:") != -1) {
                int num = 0;
                for (int i = result.indexOf("SN:") + 3; i < result.length(); i++) {
                    if (Character.isDigit(result.charAt(i)) || Character.isLetter(result.charAt(i)) == true) {
                        num++;
                    } else {
                        break;
                    }
                }
                result = result.substring(result.indexOf("SN:") + 3, result.indexOf("SN:") + 3 + num);
            }


            String serial = AlarmBoxHelper.stripPort(result);
            // Text that contains commas keeps only the part after the last one, so "a,b,4A02BC7"
            // becomes 4A02BC7; a null from stripPort is passed on unchanged.
            if (serial != null && (serial.contains(",")))
                serial = serial.substring(serial.lastIndexOf(",") + 1);
            launchEditActivity(serial);
        }
    }

    @Override
    public void onDecodeResult(String s, byte[] bytes, int i, int i1) {
        handleScanResult(s);
    }

    @Override
    public void onCameraError() {
        WifiCaptureActivity.this.showErrorToast("Scan failed!", 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode ==40004)
        {
            this.setResult(40004);
            this.finish();
            return;
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_init_capture);
        scannerView = (DHScannerView) this.findViewById(R.id.dh_scanview);
        scannerView.setHandleDecodeResuleListener(this);

        TextView titleView = (TextView) findViewById(R.id.title_center);
        ImageView titleLeftView = (ImageView) this.findViewById(R.id.title_left_image);
        flashlightButton = (ImageView) findViewById(R.id.title_right_image);
        titleView.setText(getResources().getString(R.string.dev_scan));
        titleLeftView.setBackgroundResource(R.drawable.title_manage_back_btn);


        flashlightButton.setVisibility(View.VISIBLE);
        flashlightButton.setBackgroundResource(R.drawable.common_nav_flashlight_close_selector);
        titleLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WifiCaptureActivity.this.finish();
            }
        });

        flashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flashOn = !flashOn;
                // The flashlight button switches the flashlight through setFlashlight, and the
                // icon follows flashOn.
                scannerView.setFlashlight(flashOn);
                int res = flashOn ? R.drawable.common_nav_lighting_h : R.drawable.common_nav_flashlight_close_selector;
                flashlightButton.setBackgroundResource(res);
            }
        });


        TextView enterCodeNextButton = (TextView) findViewById(R.id.input_sn_btn);

        enterCodeNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty result makes EditActivity leave its serial field editable for typing.
                launchEditActivity("");
            }
        });
        // Hides the scanning-area tip for one manufacturer value, which matches only in
        // all-lowercase or all-uppercase form.
        String manufacturer = Build.MANUFACTURER;
        if("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)){
            this.findViewById(R.id.scanningarea_tip_img).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        scannerView.releaseCamera();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera while the screen is hidden, including while EditActivity is on top.
        scannerView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning paused for the next screen starts again on return.
        scannerView.setPreviewActive(true);
        scannerView.startCamera();
        // The reopened camera's light is off; a light left on comes back on.
        scannerView.setFlashlight(flashOn);
    }
}
