/*
 * Entry screen for adding a wired alarm device, either by picking a device type or by scanning a
 * code. Picking the P2P option opens AlarmBoxDetailActivity. The title's right image first asks
 * for camera permission and only when it is granted opens CaptureActivity. Both screens are
 * started for a result: onActivityResult closes this screen with RESULT_OK when either succeeds,
 * and opens AlarmActivity for the returned box id when the result code is 101.
 */
package com.mm.android.direct.alarm.wired.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxDetailActivity;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AddWiredAlarmDeviceActivity extends BaseActivity implements View.OnClickListener{
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_box_add_wired_device);
        initViews();
    }
    
    protected void onResume() {
        super.onResume();
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews(){
        initTitleBar();
        
        findViewById(R.id.alarmbox_type_p2p).setOnClickListener(this);
    }
    
    private void initTitleBar(){
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);

		ImageView addImage = (ImageView) findViewById(R.id.title_right_image);
		addImage.setVisibility(View.VISIBLE);
		addImage.setOnClickListener(this);

		TextView centerText = (TextView) findViewById(R.id.title_center);
		centerText.setText(R.string.dev_add_device);
    }
    
    /**
     * The argument travels as "deviceType", while "type" is always 0 and "action" always 1; the
     * result comes back with request code 8.
     */
    private void startDeviceDetail(int type){
        Intent intent = new Intent(AddWiredAlarmDeviceActivity.this, AlarmBoxDetailActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("action", 1);
        intent.putExtra("deviceType", type);
        startActivityForResult(intent, 8);
    }
    
    private void startScan(){
		// Only onGuarantee acts, so if the permission is denied or the dialog is closed the screen
		// stays as it is.
		HiPermission.create(this).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
			@Override
			public void onClose() {

			}

			@Override
			public void onDeny(String permission, int position) {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onGuarantee(String permission, int position) {
				// The scan result returns with request code 121.
				Intent scanIntent = new Intent();
				scanIntent.setClass(AddWiredAlarmDeviceActivity.this, CaptureActivity.class);
				scanIntent.putExtra("scanModuleType", 2);
				scanIntent.putExtra("type", "deviceScan");
				startActivityForResult(scanIntent, 121);
			}
		});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns RESULT_OK, the scan (121) or the detail screen (8), ends this
        // screen and passes RESULT_OK to its caller.
        if (requestCode == 121 && resultCode == RESULT_OK){
            setResult(resultCode);
            finish();
        }
        if (resultCode == RESULT_OK){
            setResult(resultCode);
            finish();
        }
        // Result 101 needs a data intent; a missing "box_id" gives -1. AlarmActivity is started in
        // a new task while this screen stays open.
        if (resultCode == 101){
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putInt("box_id", data.getIntExtra("box_id", -1));
            intent.putExtras(bundle);
            intent.setClass(AddWiredAlarmDeviceActivity.this, AlarmActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
			case R.id.alarmbox_type_p2p:
				// 3 is the deviceType sent for the P2P option.
				startDeviceDetail(3);
				break;
			case R.id.title_left_image:
				finish();
				break;
			case R.id.title_right_image:
				startScan();
				break;
			default:
				break;
        }
        
    }

}
