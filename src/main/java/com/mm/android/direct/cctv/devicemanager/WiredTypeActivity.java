/*
 * Shows the wired device-type choice screen, where four tappable rows each open
 * DeviceDetailActivity in add mode with an integer deviceType extra, and the title bar's back
 * image closes the screen. The detail screen is started for a result. onActivityResult passes a
 * 101 result with its extras, or RESULT_OK, back to whoever opened this activity and then
 * finishes, so a completed add closes both screens at once.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class WiredTypeActivity extends BaseActivity implements View.OnClickListener{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_type_wired_layout);
        initTitleBar();
        initTypeButtons();
        
    }
    
    private void initTitleBar()
    {
        ImageView left = ((ImageView) findViewById(R.id.title_left_image));
        left.setBackgroundResource(R.drawable.title_manage_back_btn);
        left.setOnClickListener(this);
        
        ((ImageView) findViewById(R.id.title_right_image)).setVisibility(View.INVISIBLE);
        
        TextView nameText = (TextView) findViewById(R.id.title_center);
        String string = getResources().getString(R.string.dev_add_device);
        nameText.setText(string);
    }
    
    /**
     * Every type row goes through here, so each detail launch carries type "add" and uses request
     * code 0. The transition override runs right after the start so that the new screen slides in
     * with the given animations.
     */
    private void openDeviceDetail(Intent intent){
        intent.putExtra("type", "add");
        intent.setClass(this, DeviceDetailActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }
    
    private void initTypeButtons() {
        findViewById(R.id.device_type_p2p).setOnClickListener(this);
        findViewById(R.id.device_type_quick_ddns).setOnClickListener(this);
        View dahuaDDNSView = findViewById(R.id.device_type_dahua_ddns);
        dahuaDDNSView.setOnClickListener(this);
        // The OEM module returns its flag as a string, so only the exact text "true" hides this
        // row; any other value shows it.
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            dahuaDDNSView.setVisibility(View.GONE);
        } else {
            dahuaDDNSView.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.device_type_ip).setOnClickListener(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data)
    {
        // Result 101 carries data from the detail screen, which is copied into a fresh intent and
        // passed up unchanged. Any result other than 101 or RESULT_OK, such as a cancel, leaves
        // this screen open.
        if (resultCode == 101) {
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(101, intent);
            finish();
        } else if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        switch (view.getId())
        {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.device_type_p2p:
                intent.putExtra("deviceType", 0);
                openDeviceDetail(intent);
                break;
            case R.id.device_type_ip:
                intent.putExtra("deviceType", 3);
                openDeviceDetail(intent);
                break;
            case R.id.device_type_quick_ddns:
                intent.putExtra("deviceType", 1);
                openDeviceDetail(intent);
                break;
            case R.id.device_type_dahua_ddns:
                intent.putExtra("deviceType", 2);
                openDeviceDetail(intent);
                break;
        }
    }
}
