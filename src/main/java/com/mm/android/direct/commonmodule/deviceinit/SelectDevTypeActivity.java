/*
 * Offers three ways to connect a device: wired, Wi‑Fi and AP. Each one opens WifiCaptureActivity
 * with request code 100 after a camera permission check. The chosen way travels as bundle flags
 * (isWifi false, isWifi true, or isAP true), which WifiCaptureActivity forwards to EditActivity,
 * where they pick the setup path. The AP option is shown only when this screen was opened with
 * fromAlarmBox or fromDoor. A 40004 result coming back through the chain is passed up, and this
 * screen closes.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SelectDevTypeActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 40004 from request 100 is relayed upward with the same code and this screen finishes,
        // continuing the close-through started further down the chain.
        if(requestCode == 100 && resultCode ==40004)
        {
            this.setResult(40004);
            this.finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_init_type);

        // Resizes the window for the keyboard and keeps the keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView titleView = (TextView) findViewById(R.id.title_center);
        ImageView titleLeftView = (ImageView) this.findViewById(R.id.title_left_image);
        ImageView titleRightView = (ImageView) findViewById(R.id.title_right_image);

        // The right title image is hidden, so the title bar offers only the back button.
        titleRightView.setVisibility(View.INVISIBLE);
        titleView.setText(getResources().getString(R.string.device_connection_type));
        titleLeftView.setBackgroundResource(R.drawable.title_manage_back_btn);

        titleLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectDevTypeActivity.this.finish();
            }
        });

        // show choose alarm ap
        if (getIntent().getBooleanExtra("fromAlarmBox", false) || getIntent().getBooleanExtra("fromDoor", false)) {
            this.findViewById(R.id.device_init_type_ap_layout).setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE removes the AP row from the layout, so the remaining rows
            // close up.
            this.findViewById(R.id.device_init_type_ap_layout).setVisibility(View.GONE);
        }

        // Wired sends isWifi false and no isAP, which leads EditActivity to its local network
        // search.
        this.findViewById(R.id.device_init_type_wired_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDeny and onGuarantee launch the scanner with the same bundle, so the user
                // moves on whether or not camera access is granted; onClose and onFinish do
                // nothing.
                HiPermission.create(SelectDevTypeActivity.this).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        final Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("isWifi", false);
                        // fromAlarmBox is forwarded so that EditActivity can pass it on to
                        // DeviceInitActivity.
                        b.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                        intent.putExtras(b);
                        SelectDevTypeActivity.this.startActivityForResult(intent, 100);
                    }
                    @Override
                    public void onGuarantee(String permission, int position) {
                        final Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("isWifi", false);
                        b.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                        intent.putExtras(b);
                        SelectDevTypeActivity.this.startActivityForResult(intent, 100);
                    }
                });

            }
        });

        // Wi‑Fi sends isWifi true, which leads EditActivity to WifiConfigActivity.
        this.findViewById(R.id.device_init_type_wifi_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same permission handling as the wired row: the scanner opens on deny as well as
                // on grant.
                HiPermission.create(SelectDevTypeActivity.this).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {

                    }
                    @Override
                    public void onDeny(String permission, int position) {
                        final Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("isWifi", true);
                        b.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                        intent.putExtras(b);
                        SelectDevTypeActivity.this.startActivityForResult(intent, 100);
                    }
                    @Override
                    public void onGuarantee(String permission, int position) {
                        final Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("isWifi", true);
                        b.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                        intent.putExtras(b);
                        SelectDevTypeActivity.this.startActivityForResult(intent, 100);
                    }
                });
            }
        });

        // AP sends isAP true, which takes EditActivity to DeviceInitAPActivity; fromDoor is
        // forwarded only on this path.
        this.findViewById(R.id.device_init_type_ap_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HiPermission.create(SelectDevTypeActivity.this).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        final Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("isAP", true);
                        b.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                        // EditActivity copies all the extras it receives into the
                        // DeviceInitAPActivity intent, so fromDoor reaches that screen.
                        b.putBoolean("fromDoor", getIntent().getBooleanExtra("fromDoor", false));
                        intent.putExtras(b);
                        SelectDevTypeActivity.this.startActivityForResult(intent, 100);
                    }
                    @Override
                    public void onGuarantee(String permission, int position) {
                        final Intent intent = new Intent(SelectDevTypeActivity.this, WifiCaptureActivity.class);
                        Bundle b = new Bundle();
                        b.putBoolean("isAP", true);
                        b.putBoolean("fromAlarmBox", getIntent().getBooleanExtra("fromAlarmBox", false));
                        b.putBoolean("fromDoor", getIntent().getBooleanExtra("fromDoor", false));
                        intent.putExtras(b);
                        SelectDevTypeActivity.this.startActivityForResult(intent, 100);
                    }
                });
            }
        });

    }
}
