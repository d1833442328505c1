/*
 * Shows the add-device menu and routes each choice to another screen: Wi-Fi or wired setup
 * (request code 88), DDNS import (request code 102), or device initialization. A result code of
 * 101 from any child screen is passed on, with its extras, to this screen's caller, and any result
 * from the DDNS screen also closes this one. The title back image and the hardware back key both
 * leave through exitActivity with RESULT_CANCELED and a slide-back animation. On creation a tip
 * dialog may appear, depending on an AppPreferences flag.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.DDNSManagerActivity;
import com.mm.android.direct.cctv.devicemanager.WifiTypeActivity;
import com.mm.android.direct.cctv.devicemanager.WiredTypeActivity;
import com.mm.android.direct.commonmodule.deviceinit.SelectDevTypeActivity;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

public class DeviceTypeActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Both flags are read again from the "dss_config" preferences each time the import entry is
     * tapped, and they only decide whether the DDNS screen receives the "accountManger" extra.
     */
    private boolean ddnsAutoLogin;
    private boolean ddnsLogined;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_type_list_layout);
        initViews();
    }

    private void initViews() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_manage_back_btn);
        left.setOnClickListener(this);

        TextView center = (TextView) findViewById(R.id.title_center);
        center.setText(R.string.dev_add_device);
        findViewById(R.id.wifi_device).setOnClickListener(this);
        findViewById(R.id.wired_device).setOnClickListener(this);
        findViewById(R.id.init_device_layout).setOnClickListener(this);
        showInitTipsDialog();

        View ddns = findViewById(R.id.import_device);
        // The import entry is made visible only when the OEM module reports that no cloud account
        // is needed; otherwise the layout's own visibility applies, but the click listener is
        // attached in both cases.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            ddns.setVisibility(View.VISIBLE);
        }
        ddns.setOnClickListener(this);
    }

    private void showInitTipsDialog() {
        if (AppPreferences.isFirstAddDeviceInitTip(this)) {
            // The positive button only dismisses, so the tip shows again next time; the negative
            // button also stores false through setFirstAddDeviceInitTip.
            new CommonAlertDialog.Builder(this)
                    .setMessage(R.string.add_devices_tips)
                    .setPositiveButton(R.string.add_device_init_ever_tip, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.add_device_init_never_tip, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                            AppPreferences.setFirstAddDeviceInitTip(DeviceTypeActivity.this, false);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_left_image: {
                exitActivity();
            }
            break;

            case R.id.wifi_device: {
                Intent intent = new Intent(this, WifiTypeActivity.class);
                startActivityForResult(intent, 88);
            }
            break;

            case R.id.wired_device: {
                Intent intent = new Intent(this, WiredTypeActivity.class);
                startActivityForResult(intent, 88);
            }
            break;

            case R.id.import_device: {
                Intent intent = new Intent();
                SharedPreferences mSharedPreferences = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
                this.ddnsAutoLogin = mSharedPreferences.getBoolean("ddnsAutoLogin", false);
                // With neither key stored, autoLogin reads false and logined reads true, so the
                // extra is still added; only when both are stored as false is it left out.
                this.ddnsLogined = mSharedPreferences.getBoolean("ddnsLogined", true);
                if (this.ddnsAutoLogin || this.ddnsLogined) {
                    intent.putExtra("accountManger", true);
                }
                intent.setClass(this, DDNSManagerActivity.class);
                startActivityForResult(intent, 102);
            }
            break;

            case R.id.init_device_layout: {
                startActivity(new Intent(this, SelectDevTypeActivity.class));
            }
            break;

            default:
                break;
        }
    }

    private void exitActivity() {
        // RESULT_CANCELED lets the caller tell a plain back from the 101 result;
        // overridePendingTransition runs right after finish so the exit uses the slide-back
        // animation.
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(
                R.anim.activity_right_back,
                R.anim.activity_left_back
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // Back is handled by exitActivity, yet ret stays false for it; every other key goes to
            // the base class.
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is tested before requestCode, so a 101 from the DDNS screen is forwarded as
        // well; putExtras(data) expects data to be non-null here.
        if (resultCode == 101) {
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(101, intent);
            finish();
        } else if (requestCode == 102) {
            // Any other result from the Wi-Fi or wired screens leaves this screen open.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
