/*
 * Third step of the soft-AP setup flow: it collects the device serial number, user name and
 * password, then forwards them to step 4. The arguments bundle read in onCreate is the one step 2
 * or step 4 passed in. onClick writes the entered values into that same bundle and hands it on, so
 * deviceIP from step 2 travels with them. The serial number can be typed in, or scanned through
 * CaptureActivity once the camera permission is granted; the scan result comes back through
 * onActivityResult. validateInput checks the fields in order and rejects a serial number already
 * stored for the current module.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.boxmanager.AlarmBoxHelper;
import com.mm.android.direct.cctv.devicemanager.CaptureActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.lorvirio.db.DeviceDbManager;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class DeviceSoftAPStep3EditInfoFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Serial number field; filled from the deviceSN argument or from a scan, and checked against
	 * stored devices.
	 */
	private ClearPasswordEditText snEdit;

	private ClearPasswordEditText userNameEdit;

	private ClearPasswordEditText passwordEdit;

	/**
	 * Bundle received from the previous step and reused as the arguments of the next one, so its
	 * keys accumulate across steps.
	 */
	private Bundle arguments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_soft_ap_step3_editinfo,
				container, false);
		initViews(view);
		// Runs after initViews because it writes into snEdit.
		fillDeviceSn();
		return view;
	}

	@Override
	public void handleMessage2(Message msg) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initArguments();
	}

	private void initArguments() {
		// Registers this fragment as the activity's current step.
		if (getActivity() != null) {
			((DeviceSoftAPActivity) getActivity()).setCurrentFragment(this);
		}
		arguments = getArguments();
	}

	private void initViews(View view) {
		View titleView = view
				.findViewById(R.id.deivce_soft_ap_step3_editinfo_title);
		TextView titleCenter = (TextView) titleView
				.findViewById(R.id.title_center);
		titleCenter.setText(R.string.device_soft_ap_step3_device_info);

		ImageView leftImage = (ImageView) titleView
				.findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
		leftImage.setOnClickListener(this);
		snEdit = (ClearPasswordEditText) view
				.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_sn);
		snEdit.setNeedEye(false);
		userNameEdit = (ClearPasswordEditText) view
				.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_user_name);
		userNameEdit.setNeedEye(false);
		passwordEdit = (ClearPasswordEditText) view
				.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_password);
		passwordEdit.setNeedEye(true);

        //初始化用户名
        String userName = "admin";

        userNameEdit.setText(userName);

		ImageView scanImage = (ImageView) view
				.findViewById(R.id.deivce_soft_ap_step3_editinfo_pic_scan);
		scanImage.setOnClickListener(this);

		View nextButton = view
				.findViewById(R.id.deivce_soft_ap_step3_editinfo_next_btn);
		nextButton.setOnClickListener(this);
        int length = userNameEdit.getText().toString().trim().length();
        userNameEdit.setSelection(length);

		userNameEdit.requestFocus();
	}

	private void fillDeviceSn() {
		if (arguments != null) {
			// The deviceSN key exists when coming back from step 4, which got it from this step; a
			// bundle from step 2 carries only deviceIP.
			snEdit.setText(arguments.getString("deviceSN"));
		}
	}

	private void showFragment(BaseFragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.device_soft_ap_content, fragment);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils3.isRapidClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.deivce_soft_ap_step3_editinfo_pic_scan:
			if (getActivity() != null) {
				// The scanner opens only in onGuarantee, after the camera permission is granted;
				// closing, finishing or denying leaves the screen unchanged.
				HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA,
						new PermissionCallback() {

							@Override
							public void onClose() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onDeny(String s, int i) {

							}

							@Override
							public void onGuarantee(String s, int i) {
								Intent intent = new Intent(
										getActivity(),
										CaptureActivity.class);
								startActivityForResult(intent, 124);
							}

						});
			}

			break;
		case R.id.deivce_soft_ap_step3_editinfo_next_btn:
			// Values are trimmed and stored in the shared bundle so step 4 can log in with them.
			if (validateInput()) {
				arguments.putString("deviceSN", snEdit.getText().toString()
						.trim());
				arguments.putString("userName", userNameEdit.getText()
						.toString().trim());
				arguments.putString("password", passwordEdit.getText()
						.toString().trim());
				DeviceSoftAPStep4WifiConfigFragment fragment = 
				        new DeviceSoftAPStep4WifiConfigFragment();
				fragment.setArguments(arguments);
				showFragment(fragment);
			}
			break;
		case R.id.title_left_image:
			// Back opens a new step 2 with no arguments; that step reads the Wi-Fi state itself.
			showWifiFragment();
			break;
		default:
			break;
		}
	}

	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request code 124 matches the scanner started in onClick; other codes go only to the
	    // superclass.
	    if (requestCode == 124 && data != null) {
	    	Bundle extra = data.getExtras();
	    	String result = extra.getString("result");
	    	result = AlarmBoxHelper.stripPort(result);
	    	// A non-empty scan result clears any error shown on the serial field.
	    	if (!TextUtils.isEmpty(result)) {
	    		snEdit.setError(null);
	    	}
	    	// Results longer than 32 characters are ignored, so a 40-character scan leaves the
	    	// field as it was.
	    	if (result.length() <= 32) {
	    		snEdit.setText(result);
	    	}
	    }
	    super.onActivityResult(requestCode, resultCode, data);
    }

	private boolean validateInput() {
		// Checks stop at the first failure, so at most one toast is shown, in this order: serial
		// number, duplicate device, user name, password.
		boolean isvalidate = true;

		String sn = snEdit.getText().toString().trim();
		if ("".equals(sn)) {
			isvalidate = false;
			showErrorToastById(R.string.dev_msg_sn_null, 0);
		} else if ("DOOR".equals(((DeviceSoftAPActivity) getActivity()).getModule())) {
			boolean isExisits = DeviceDbManager.getInstance().existsByIpPortType(
					snEdit.getText().toString().trim().toUpperCase(), "0", 1)
					|| DeviceDbManager.getInstance().existsByIpPortType(
					snEdit.getText().toString().trim().toUpperCase(), "37777", 1);
			if (isExisits) {
				isvalidate = false;
				showErrorToastById(R.string.dev_msg_dev_exsit, 0);
			}
		} else {
			boolean isExisits = DeviceDbManager.getInstance().existsByIpPortType(
					snEdit.getText().toString().trim().toUpperCase(), "0", 2)
					|| DeviceDbManager.getInstance().existsByIpPortType(
					snEdit.getText().toString().trim().toUpperCase(), "37777", 2);
			if (isExisits) {
				isvalidate = false;
				showErrorToastById(R.string.dev_msg_dev_exsit, 0);
			}
		}
		// The remaining checks run only if the serial number passed.
		if (isvalidate) {
			String userName = userNameEdit.getText().toString().trim();
			if ("".equals(userName)) {
				isvalidate = false;
				showErrorToastById(R.string.dev_msg_username_null, 0);
			}
		}
		if (isvalidate) {
			String password = passwordEdit.getText().toString().trim();
			if ("".equals(password)) {
				isvalidate = false;
				showErrorToastById(
						R.string.common_msg_pwd_modify_pwd_not_null, 0);
			}
		}
		return isvalidate;
	}
	
	private void showWifiFragment() {
		DeviceSoftAPStep2SetWifiFragment  fragment = new DeviceSoftAPStep2SetWifiFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.device_soft_ap_content, fragment);
		ft.commitAllowingStateLoss();
	}

}
