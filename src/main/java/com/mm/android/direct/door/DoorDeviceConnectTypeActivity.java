/*
 * Lets the user pick how to add a door device, opens the matching screen, and passes that screen's
 * outcome back to its own caller. onCreate sets the layout and calls initViews, which sends the
 * back image and every option view to onClick and then may show a tip dialog. onClick sends each
 * option to a child activity started for a result with request code 11, 121 or 146 and some
 * extras. The init-device option uses plain startActivity, so no result comes back from it.
 * onActivityResult turns the child's result code into this activity's own result and finishes.
 */
package com.mm.android.direct.door;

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
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class DoorDeviceConnectTypeActivity extends BaseActivity implements View.OnClickListener {
    private void initData() {
    }

    /**
     * All views are looked up here, so the content view set in onCreate must already be in place.
     */
    private void initViews() {
        ImageView mBackView = (ImageView) findViewById(R.id.title_left_image);
        mBackView.setBackgroundResource(R.drawable.title_manage_back_btn);
        mBackView.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(getResources().getString(R.string.dev_add_device));

        findViewById(R.id.door_device_connect_type_smart_cinfig).setOnClickListener(this);
        findViewById(R.id.door_type_soft_ap_config).setOnClickListener(this);
        findViewById(R.id.door_device_connect_type_p2p).setOnClickListener(this);
        findViewById(R.id.door_device_connect_type_ip).setOnClickListener(this);
        ((TextView)findViewById(R.id.door_device_connect_type_init_device)).setOnClickListener(this);

        // Runs last, so the dialog appears over a screen whose options are already wired.
        showInitTipDialog();
    }

    private void showInitTipDialog() {
        // The dialog shows on every visit while this preference stays true. The confirm button
        // only dismisses it, so it returns next time; only the cancel button clears the flag.
        if (AppPreferences.isFirstAddDeviceInitTip(this)){
            new CommonAlertDialog.Builder(this).setMessage(R.string.add_devices_tips)
                    .setConfirmButton(R.string.add_device_init_ever_tip, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelButton(R.string.add_device_init_never_tip, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                    AppPreferences.setFirstAddDeviceInitTip(DoorDeviceConnectTypeActivity.this, false);
                }
            }).setCancelable(false).show();
        }
    }

    private void startScanCapture() {
        // Only reached from the title_right_image case in onClick. Nothing happens unless the
        // camera permission is granted; deny, close and finish do nothing.
        HiPermission.create(this).checkSinglePermission("android.permission.CAMERA",
                new PermissionCallback() {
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
                        intent.setClass(DoorDeviceConnectTypeActivity.this, CaptureActivity.class);
                        intent.putExtra("type", "deviceScan");
                        intent.putExtra("scanModuleType", 1);
                        // Request code 121 makes onActivityResult forward whatever the scanner
                        // returns, including a cancel.
                        startActivityForResult(intent, 121);
                    }
                });

    }

    private void startSoftApConfig() {
        Intent intent = new Intent();
        // The soft-AP screen gets the "module" extra, while the detail screens below get "type"
        // and "deviceType".
        intent.putExtra("module","DOOR");
        intent.setClass(this, DeviceSoftAPActivity.class);
        startActivityForResult(intent, 146);
    }

    /**
     * Differs from startIpAddDetail only in the deviceType extra: 0 for the P2P option and 3 for
     * the IP option. Both share request code 146.
     */
    public void startP2pAddDetail() {
        Intent intent = new Intent();
        intent.putExtra("type", "add");
        intent.putExtra("deviceType", 0);
        intent.setClass(this, DoorDeviceDetailActivity.class);
        startActivityForResult(intent, 146);
    }

    public void startIpAddDetail() {
        Intent intent = new Intent();
        intent.putExtra("type", "add");
        intent.putExtra("deviceType", 3);
        intent.setClass(this, DoorDeviceDetailActivity.class);
        startActivityForResult(intent, 146);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // These checks are separate ifs, not else-if, and finish() does not return. So several
        // branches can run, and the last setResult before the activity closes wins. For example,
        // request 121 with result 101 first sets 1000 and then 121.
        if (resultCode == 101) {
            setResult(1000, data);
            finish();
        }

        if (resultCode == 1000) {
            if (data != null) {
                // When isDS is true, no result is set here. The activity still finishes with
                // whatever result was set before, which is RESULT_CANCELED if nothing was set.
                if (!data.getBooleanExtra("isDS", false)) {
                    setResult(1000, data);
                }
            } else {
                setResult(1000, data);
            }
            finish();
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == 121) {
            setResult(121, data);
            finish();
        }

        // A 200 from any request-146 child (soft AP, P2P or IP) is passed up as 1000 together with
        // its data.
        if (resultCode == 200 && requestCode == 146){
            setResult(1000, data);
            finish();
        }

        // Reached in every case, after any finish() calls above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                startScanCapture();
                break;
            case R.id.door_device_connect_type_smart_cinfig:
                // Smart config opens whether or not the camera permission is granted
                HiPermission.create(this).checkSinglePermission("android.permission.CAMERA",
                        new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permission, int position) {
                                Intent intent = new Intent(DoorDeviceConnectTypeActivity.this,SmartCaptureActivity.class);
                                intent.putExtra("from","door");
                                // Request code 11 has no branch of its own, so these results are
                                // handled only through the result-code checks in onActivityResult.
                                startActivityForResult(intent,11);
                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent intent = new Intent(DoorDeviceConnectTypeActivity.this,SmartCaptureActivity.class);
                                intent.putExtra("from","door");
                                startActivityForResult(intent,11);

                            }
                        });
                break;
            case R.id.door_type_soft_ap_config:
                startSoftApConfig();
                break;
            case R.id.door_device_connect_type_p2p:
                startP2pAddDetail();
                break;
            case R.id.door_device_connect_type_ip:
                startIpAddDetail();
                break;
            case R.id.door_device_connect_type_init_device:
                // Not started for a result, so this activity stays open underneath and gets no
                // result back.
                startActivity(new Intent(this, SelectDevTypeActivity.class).putExtra("fromDoor", true));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls need this layout.
        setContentView(R.layout.door_device_connect_type);
        initData();
        initViews();
    }

}
