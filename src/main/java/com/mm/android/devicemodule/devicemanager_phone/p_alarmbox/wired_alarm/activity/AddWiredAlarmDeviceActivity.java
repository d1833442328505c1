/*
 * Offers two ways to start adding a wired alarm box. The P2P type entry opens
 * AlarmBoxDetailActivity. The title-bar scan button opens CaptureActivity, but only after the
 * camera permission is granted. When either child returns RESULT_OK, this screen passes RESULT_OK
 * back and closes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;


import com.mm.android.devicemodule.R;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.mobilecommon.base.BaseActivity;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AddWiredAlarmDeviceActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_moudle_alarm_box_add_wired_device);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        initTitleBar();
        findViewById(R.id.alarmbox_type_p2p).setOnClickListener(this);
    }

    /**
     * The type, action and deviceType extras are passed to AlarmBoxDetailActivity. Request code 8
     * gets no check of its own in onActivityResult, where only the result code decides what
     * happens.
     */
    private void openDetail(int productID) {
        Intent intent = new Intent(AddWiredAlarmDeviceActivity.this, AlarmBoxDetailActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("action", 1);
        intent.putExtra("deviceType", productID);
        startActivityForResult(intent, 8);
    }

    private void initTitleBar() {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        // The back image, the scan image and the P2P entry all route to onClick, which tells them
        // apart by view id.
        backButton.setOnClickListener(this);
        ImageView scanImage = (ImageView) findViewById(R.id.title_right_image);
        scanImage.setVisibility(View.VISIBLE);
        scanImage.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.dev_add_device);
    }

    /**
     * Only onGuarantee acts: it opens the scanner with request code 121. Closing the prompt or
     * denying the permission leaves this screen as it is, because those callbacks are empty.
     */
    private void requestCameraPermission() {
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {

            @Override
            public void onClose() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent();
                intent.setClass(AddWiredAlarmDeviceActivity.this, CaptureActivity.class);
                intent.putExtra("scanModuleType", 2);
                intent.putExtra("type", "deviceScan");
                startActivityForResult(intent, 121);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK closes this screen with RESULT_OK. The scan request (121)
        // is handled by this check and the detail screen (8) by the switch below. Any other result
        // code keeps the screen open.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            setResult(resultCode);
            this.finish();
        }
        switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK);
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            this.finish();
        } else if (id == R.id.title_right_image) // 扫描
        {
            requestCameraPermission();
        } else if (id == R.id.alarmbox_type_p2p) // P2P报警主机
        {
            openDetail(3);// 3,P2P报警主机
        }
    }

}
