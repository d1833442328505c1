/*
 * Lets the user choose how to add an alarm box and opens the matching screen: device
 * initialisation, a manual detail form, smart config through a capture screen, soft AP setup, or a
 * camera QR scan. The smart config and scan paths go through a HiPermission camera check first.
 * Screens started for a result report back to onActivityResult, which closes this screen and
 * passes the outcome to its own caller when the child ends successfully. A tip dialog appears on
 * entry until the user opts out of it.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.deviceinit.SelectDevTypeActivity;
import com.mm.android.direct.commonmodule.devicesoftap.DeviceSoftAPActivity;
import com.mm.android.direct.commonmodule.smartconfig.SmartCaptureActivity;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AddAlarmBoxActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Connects the four add-method rows and the back button to onClick, then raises the tip
     * dialog.
     */
    private void setupViews() {
        this.setupTitleBar();
        findViewById(R.id.alarmbox_type_init).setOnClickListener(this);
        findViewById(R.id.alarmbox_type_p2p).setOnClickListener(this);
        findViewById(R.id.alarmbox_type_smart_config).setOnClickListener(this);
        findViewById(R.id.alarmbox_type_soft_ap_config).setOnClickListener(this);
        showInitTipDialog();
    }

    private void setupTitleBar() {
        ImageView backView = (ImageView)this.findViewById(R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_manage_back_btn);
        backView.setOnClickListener(this);

        TextView titleView = (TextView)this.findViewById(R.id.title_center);
        titleView.setText(R.string.dev_add_device);
    }

    /**
     * Opens the detail form with the given type and action 1. Request code 8 lets onActivityResult
     * recognise its return, and the p2p row passes type 0.
     */
    private void openAlarmBoxDetail(int atType) {
        Intent intent = new Intent(AddAlarmBoxActivity.this, AlarmBoxDetailActivity.class);
        intent.putExtra("type", atType);
        intent.putExtra("action", 1);
        startActivityForResult(intent, 8);
    }

    /**
     * The tip shows only while the stored first-time flag is set. The negative button only closes
     * it, so it appears again next time. The positive button also clears the flag, so it does not
     * show again.
     */
    private void showInitTipDialog() {
        if (AppPreferences.isFirstAddDeviceInitTip(AddAlarmBoxActivity.this)) {
            new CommonAlertDialog.Builder(this).setMessage(R.string.add_devices_tips).setNegativeButton(R.string.add_device_init_ever_tip, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(R.string.add_device_init_never_tip, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                    AppPreferences.setFirstAddDeviceInitTip(AddAlarmBoxActivity.this, false);
                }
            }).show();
        }
    }

    /**
     * The scan screen opens only when camera access is granted. Close, finish and deny do nothing,
     * so a refusal leaves the user here. Request code 121 routes the scan result back.
     */
    private void openCaptureScan() {
        HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            public void onClose() {

            }

            public void onFinish() {

            }

            public void onDeny(String permission, int position) {

            }

            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent();
                intent.setClass(AddAlarmBoxActivity.this, CaptureActivity.class);
                intent.putExtra("scanModuleType", 2);
                intent.putExtra("type", "deviceScan");
                AddAlarmBoxActivity.this.startActivityForResult(intent, 121);
            }
        });
    }

    /**
     * Soft AP setup is not started for a result, so nothing returns to onActivityResult from it.
     */
    private void openSoftApConfig() {
        Intent intent = new Intent();
        intent.putExtra("module", "ALARM");
        intent.setClass(this, DeviceSoftAPActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 101 result from the detail form (8) or smart capture (21) is passed upward together
        // with the child's data.
        if ((requestCode == 8 || requestCode == 21) && resultCode == 101) {
            setResult(resultCode, data);
            finish();
        } else if (requestCode == 121 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }

        // This check runs after the branches above. Any child that returns RESULT_OK, whatever its
        // request code, therefore also ends this screen with RESULT_OK.
        if(resultCode== RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarmbox_type_smart_config:
                // The deny and grant callbacks open the same capture screen, so smart config goes
                // ahead whether or not camera access is given. Request code 21 brings its result
                // back.
                HiPermission.create(this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                    public void onClose() {

                    }

                    public void onFinish() {

                    }

                    public void onDeny(String permission, int position) {
                        Intent intent = new Intent(AddAlarmBoxActivity.this, SmartCaptureActivity.class);
                        intent.putExtra("from", "alarm");
                        AddAlarmBoxActivity.this.startActivityForResult(intent, 21);
                    }

                    public void onGuarantee(String permission, int position) {
                        Intent intent = new Intent(AddAlarmBoxActivity.this, SmartCaptureActivity.class);
                        intent.putExtra("from", "alarm");
                        AddAlarmBoxActivity.this.startActivityForResult(intent, 21);
                    }
                });
                break;
            case R.id.alarmbox_type_soft_ap_config:
                this.openSoftApConfig();
                break;
            case R.id.alarmbox_type_p2p:
                this.openAlarmBoxDetail(0);
                break;
            // Started with fromAlarmBox set to true and without a result request, so nothing comes
            // back here from it.
            case R.id.alarmbox_type_init:
                startActivity(
                        new Intent(AddAlarmBoxActivity.this, SelectDevTypeActivity.class).putExtra("fromAlarmBox", true));
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                this.openCaptureScan();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be set before setupViews looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_box_add_new);
        this.setupViews();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

}
