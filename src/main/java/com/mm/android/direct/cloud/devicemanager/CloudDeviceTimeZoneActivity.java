/*
 * Runs the time zone settings screen for one device and hands its logic to a TimeZonePresenter,
 * acting as that presenter's view. onCreate reads the device entity and a mode number from the
 * launching Intent, then binds the views and builds the presenter from both, so the extras must be
 * read first. All six clickable views share the presenter as their click listener. Activity
 * results are forwarded to it, and the back key is routed to its exit dialog. The callback methods
 * write presenter values into specific views or start the summer-time (request 160) and time zone
 * selection (request 158) screens.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.devicemanager.presenter.TimeZonePresenter;
import com.mm.android.direct.cloud.devicemanager.view.DeviceManagerPresenter;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class CloudDeviceTimeZoneActivity extends BaseActivity implements DeviceManagerPresenter {

	private TextView fromTimeView;
	private TextView toTimeView;
	private TextView utcView;
	private ImageView summerSwitch;
	private View summerSelectView;
	private ImageView defaultSwitch;
	private TimeZonePresenter presenter;
	private DeviceEntity device;
	private int type;
	
	/**
	 * Must run before bindViews, because the presenter is built from device and type. A missing
	 * "type" extra gives 0; only type 1 takes the branch that hides the default rows and loads the
	 * device's time info.
	 */
	private void readIntentExtras() {
		device = (DeviceEntity) this.getIntent().getSerializableExtra(
				"deviceEntity");
		type = getIntent().getIntExtra("type", 0); 
	}

	/** 绑定视图 */
	private void bindViews() {
		TextView title = (TextView) this.findViewById(R.id.title_center);
		title.setText(R.string.cloud_add_devcie_config_title);
		ImageView backImg = (ImageView) this.findViewById(R.id.title_left_image);
		backImg.setBackgroundResource(R.drawable.title_back_btn_s);

		View timeZoneView = this.findViewById(R.id.add_device_time_zone);
		summerSwitch = (ImageView) this.findViewById(R.id.add_device_summer_time_switch);
		summerSelectView = this.findViewById(R.id.add_device_summer_time_select);
		defaultSwitch =(ImageView) this.findViewById(R.id.add_device_def_switch);
		
		fromTimeView = (TextView) this.findViewById(R.id.add_device_date_time_from);
		toTimeView = (TextView) this.findViewById(R.id.add_device_date_time_to);
		utcView = (TextView) this.findViewById(R.id.add_device_timezone_utc);
		View tipView = this.findViewById(R.id.add_device_tiem_zone_preview);
		
		// The same presenter instance is the listener for back, time zone, summer switch, summer
		// select, default switch and preview. The mode is set before any loading starts.
		presenter = new TimeZonePresenter(this,this,device);
		presenter.setMode(type);
		backImg.setOnClickListener(presenter);
		timeZoneView.setOnClickListener(presenter);
		summerSwitch.setOnClickListener(presenter);
		summerSelectView.setOnClickListener(presenter);
		defaultSwitch.setOnClickListener(presenter);
		tipView.setOnClickListener(presenter);
		
		//修改设备，正在获取时区信息，隐藏恢复默认时区
		if(type == 1){
			findViewById(R.id.default_setting_layout).setVisibility(View.GONE);
			findViewById(R.id.default_setting_tag).setVisibility(View.GONE);
			
			presenter.loadDeviceTimeInfo(type);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.device_add_time_zone);
		readIntentExtras();
		bindViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit dialog is shown and the key is consumed, so the screen stays until it is
			// answered.
			presenter.showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The presenter receives the results of the 160 and 158 requests started by setCredentials
		// and setTabIndex.
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setPosition(int position) {
		// The int goes straight into View.setVisibility, so callers must pass VISIBLE, INVISIBLE
		// or GONE.
		summerSelectView.setVisibility(position);
	}

	@Override
	public void setDeviceSn(String sb) {
		// Despite the name, this writes the text into the from-time field.
		fromTimeView.setText(sb);
	}

	@Override
	public void setChannelNum(String text, int code) {
		showErrorToast(text, code);
	}

	@Override
	public void setCredentials(String sTime, String eTime) {
		Intent intent = new Intent(this, CloudDeviceSumTimeActivity.class);
		intent.putExtra("from_time", sTime);
		intent.putExtra("to_time", eTime);
		// The result comes back with request code 160 through onActivityResult to the presenter.
		startActivityForResult(intent, 160);
	}

	@Override
	public void setEditMode(boolean select) {
		summerSwitch.setSelected(select);
	}

	@Override
	public boolean isEditMode() {
		// The summer switch's selected state holds the on/off value, so setEditMode and this
		// method read and write the same flag.
		return summerSwitch.isSelected();
	}

	@Override
	public void setTabIndex(int index) {
		Intent intent = new Intent();
		intent.putExtra("AreaIndex", index);
		intent.setClass(this, CloudDeviceSelectTimeZoneActivity.class);
		// Opens the time zone list with the current area index; the choice returns under request
		// code 158.
		startActivityForResult(intent, 158);
	}

	@Override
	public void setTitle(String text) {
		toTimeView.setText(text);
	}

	@Override
	public boolean isLoading() {
		// Reports whether the restore-default switch is selected.
		return defaultSwitch.isSelected();
	}

	@Override
	public void dismissDialog() {
		// Shows the wait progress dialog; onLoadFinished closes it.
		showProgressDialog(R.string.common_msg_wait, false);
	}

	@Override
	public void showError(String code) {
		utcView.setText(code);
	}

	@Override
	public void onLoadFinished() {
		dismissProgressDialog();
	}

	/**
	 * 刷新设备列表
	 */
	@Override
	public void refreshList() {
		Intent intent = new Intent();
		intent.putExtra("back_device_list", "true");
		// Returns RESULT_OK with "back_device_list" set to "true" to the caller, then closes the
		// screen.
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
