/*
 * Offers two ways to add a device: the SmartCaptureActivity setup screen or the manual add form.
 * The Wi-Fi option first goes through a HiPermission camera-permission check and then opens
 * SmartCaptureActivity, tagged as coming from "cctv". The add option opens DeviceDetailActivity in
 * add mode. A result code of 101 or RESULT_OK from either screen is passed on to this screen's
 * caller and closes this screen too.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.smartconfig.SmartCaptureActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class WifiTypeActivity extends BaseActivity implements View.OnClickListener {

    private void initTitleBar() {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);
        ImageView nextButton = (ImageView) findViewById(R.id.title_right_image);
        nextButton.setVisibility(View.INVISIBLE);
        TextView titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setText(getResources().getString(R.string.dev_add_device));
    }

    /**
     * Adds type "add" on top of the extras the caller set, starts the form with request code 0,
     * and applies the two slide animations.
     */
    private void openAddDevice(Intent intent){
        intent.putExtra("type", "add");
        intent.setClass(this, DeviceDetailActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    private void initButtons() {
        findViewById(R.id.wifi_config).setOnClickListener(this);
        findViewById(R.id.add_device).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 101 copies all extras from the returned data into this screen's result so the
        // caller receives them. RESULT_OK is passed on without data. Any other code leaves this
        // screen open.
        if(resultCode == 101){
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(101,intent);
            finish();
        }else if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.wifi_config:
              HiPermission.create(this)
              .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                  @Override
                public void onClose() {
                    
                }

                @Override
                public void onDeny(String permission, int position) {
                    Intent wifiConfig = new Intent(WifiTypeActivity.this, SmartCaptureActivity.class);
                    wifiConfig.putExtra("from", "cctv");
                    startActivityForResult(wifiConfig, 1);
                }

                @Override
                public void onFinish() {
                    
                }

                // Once the camera permission is granted, the setup screen opens with request code
                // 1, and its result comes back through onActivityResult.
                @Override
                public void onGuarantee(String permission, int position) {
                    Intent wifiConfig = new Intent(WifiTypeActivity.this, SmartCaptureActivity.class);
                    wifiConfig.putExtra("from", "cctv");
                    startActivityForResult(wifiConfig, 1);
                }
            });
                break;
            case R.id.add_device:
                // The manual path sends deviceType 0 and flag true to the add form.
                intent.putExtra("deviceType", 0);
                intent.putExtra("flag", true);
                openAddDevice(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_type_wifi_layout);
        initTitleBar();
        initButtons();
    }

}
