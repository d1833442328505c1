/*
 * Shows a full-screen screen that outside touches cannot dismiss, with two toggles that start on
 * and a confirm button that runs a device initialisation task. Confirm shows a wait dialog and
 * starts InitDeviceAccessTask with the two toggle states and the mac and pwd Intent extras. The
 * task reports back through onResult, which closes the dialog, shows a toast and finishes with
 * RESULT_OK. Back is consumed, so the screen can only be left through that path.
 */
package com.mm.android.direct.commonmodule.deviceinit;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.commonmodule.deviceinit.InitDeviceAccessTask;
import com.mm.buss.commonmodule.deviceinit.InitResultListener;

public class DeviceCloudUpdateActivity extends BaseActivity implements View.OnClickListener, InitResultListener {
	private TextView confirmButton;
	private ImageView check1;
	private ImageView check2;

	/**
	 * Hides both title buttons, so only the centred title shows.
	 */
	private void initTitleBar() {
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(R.drawable.title_btn_back);
		leftImage.setVisibility(View.INVISIBLE);
		findViewById(R.id.title_left_image).setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.title_center);
		textView.setText(R.string.device_cloud_update);
		ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
		rightImage.setBackgroundResource(R.drawable.title_add_btn);
		findViewById(R.id.title_right_image).setVisibility(View.GONE);
	}

	private void initViews() {
		check1 = (ImageView) this.findViewById(R.id.check1);
		check2 = (ImageView) this.findViewById(R.id.check2);
		confirmButton = (TextView) this.findViewById(R.id.confirm);
		check1.setOnClickListener(this);
		check2.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		check1.setSelected(true);
		check2.setSelected(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_device_cloud_update);
		setFinishOnTouchOutside(false);
		getWindow().setBackgroundDrawable(null);
		initTitleBar();
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming back keeps the user here until onResult finishes the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void startUpdate() {
		// Passes the two toggle states and this activity as the listener; the arguments are the
		// mac extra, a fixed account name and the pwd extra.
		InitDeviceAccessTask initDevice = new InitDeviceAccessTask(check1.isSelected(), check2.isSelected(), DeviceCloudUpdateActivity.this);
		initDevice.execute(new String[] {
				getIntent().getStringExtra("mac"), "admin", getIntent().getStringExtra("pwd")
		});
	}

	@Override
	public void onResult(int resultCode) {
		dismissProgressDialog();
		// The result code is only logged; whatever its value, the screen shows the same toast and
		// finishes with RESULT_OK.
		LogHelper.i("info", "resultCode=" + resultCode, null);
		if (resultCode == 20000) {
			showToast(getResources().getString(R.string.device_init_succeed), 20000);
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(getResources().getString(R.string.device_init_succeed), 20000);
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check1:
			// Each toggle flips its own selected state, which startUpdate reads when confirm is
			// pressed.
			v.setSelected(!v.isSelected());
			break;
		case R.id.check2:
			v.setSelected(!v.isSelected());
			break;
		case R.id.confirm:
			showProgressDialog(R.string.common_msg_wait, false);
			startUpdate();
			break;
		default:
			break;
		}

	}

}
