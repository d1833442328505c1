/*
 * Hosts the soft-AP setup wizard as a series of fragments swapped in one container. Each step
 * reports itself through setCurrentFragment, and both onBackPressed and the exit dialog choose
 * their action from that reference. A step that never registers gets the default handling. The
 * "module" extra is parsed once in onCreate and read by the steps through getModule, and an SDK
 * login handle set by a step is kept here, with -1 meaning none.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

public class DeviceSoftAPActivity extends BaseFragmentActivity{
	private BaseFragment currentFragment;
	private CommonAlertDialog.Builder exitDialog;
	private DeviceSnHolder moduleInfo;
	private boolean flag = false;
	/**
	 * -1 means no session; the exit dialog's Wi-Fi list branch logs out and sets it back to -1.
	 */
	private long loginHandle = -1;	//登录句柄
	
	/**
	 * commitAllowingStateLoss lets the swap happen even after state has been saved, at the cost
	 * that it can be lost if the activity is recreated.
	 */
	private void replaceFragment(BaseFragment baseFragment){
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.device_soft_ap_content, baseFragment);
		fragmentTransaction.commitAllowingStateLoss();	
	}
		
	private void initModuleInfo() {
		String snInfo = getIntent().getStringExtra("module");
		moduleInfo = new DeviceSnHolder(snInfo);
	}
	
	private void initExitDialog() {
		exitDialog = new CommonAlertDialog.Builder(this);
		exitDialog.setMessage(R.string.device_soft_ap_exit_tips);
		exitDialog.setCancelable4(false);
		// The confirm action depends on the step on screen. The two last-step variants each leave
		// through their own method, the Wi-Fi list step first logs out of any open session, and
		// every other step simply finishes.
		exitDialog.setConfirmButton(R.string.common_confirm,	new CommonAlertDialog.OnButtonClickListener() {
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				if (currentFragment instanceof DeviceSoftAPStep8EditDeviceFragment) {
					((DeviceSoftAPStep8EditDeviceFragment)currentFragment).skipAndFinish();
				} else if (currentFragment instanceof DeviceSoftAPStep8EditDeviceDoorFragment) {
					((DeviceSoftAPStep8EditDeviceDoorFragment)currentFragment).addDevice();
				} else if (currentFragment instanceof DeviceSoftAPStep5ShowWifiListFragment) {
					if (loginHandle != -1) {
						INetSDK.Logout(loginHandle);
						loginHandle = -1;
					}
					finish();
				} else {
					finish();
				}
				// The dialog is dismissed after finish has been requested, so it closes together
				// with the activity.
				dialog.dismiss();
			}
		});
		exitDialog.setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
			@Override
			public void onClick(CommonAlertDialog dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	private void showStep1Guide() {
		DeviceSoftAPStep1GuideFragment deviceSoftAPStep1GuideFragment = new DeviceSoftAPStep1GuideFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.device_soft_ap_content, deviceSoftAPStep1GuideFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	private void showStep2SetWifi() {
		DeviceSoftAPStep2SetWifiFragment deviceSoftAPStep2SetWifiFragment = new DeviceSoftAPStep2SetWifiFragment();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.device_soft_ap_content, deviceSoftAPStep2SetWifiFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	/**
	 * Shows the exit dialog built in onCreate; the null check matters only for calls made before
	 * initExitDialog.
	 */
	public void dismissExitDialog(){
		if (exitDialog != null){
			exitDialog.show();
		}
	}
	
	public void setLoginHandle(long loginHandle) {
		this.loginHandle = loginHandle;
	}

	public void setCurrentFragment(BaseFragment currentFragment) {
		this.currentFragment = currentFragment;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	/**
	 * Valid only after onCreate has built moduleInfo; step 1 compares the value to "DOOR" to pick
	 * its hotspot image.
	 */
	public String getModule(){
		return moduleInfo.getModule();
	}
	
	/** The kind of device being added ("DOOR", "ALARM"): the module this flow was opened for. */
	public String getDeviceType() {
		return getModule();
	}

	/** The close button of the last step: asks before leaving, like back. */
	public void onCloseClick() {
		dismissExitDialog();
	}

	public long getLoginHandle() {
		return loginHandle;
	}

	@Override
	public void onBackPressed() {
		if (currentFragment instanceof DeviceSoftAPStep1GuideFragment){
			finish();
		} else if (currentFragment instanceof DeviceSoftAPStep2SetWifiFragment){
			showStep1Guide();
		} else if (currentFragment instanceof DeviceSoftAPStep3EditInfoFragment){
			showStep2SetWifi();
		} else if (currentFragment instanceof DeviceSoftAPStep4WifiConfigFragment){
			// Steps 4 and 5 both return to step 3, rebuilt with the current step's argument bundle
			// so the entered data carries back, and step 6 does the same into step 5. Steps 2 and
			// 3 go back to fresh fragments without arguments.
			Bundle bundle = currentFragment.getArguments();
			DeviceSoftAPStep3EditInfoFragment deviceSoftAPStep3EditInfoFragment = new DeviceSoftAPStep3EditInfoFragment();
			deviceSoftAPStep3EditInfoFragment.setArguments(bundle);
			replaceFragment(deviceSoftAPStep3EditInfoFragment);
		} else if (currentFragment instanceof DeviceSoftAPStep5ShowWifiListFragment) {
			Bundle bundle = currentFragment.getArguments();
			DeviceSoftAPStep3EditInfoFragment deviceSoftAPStep3EditInfoFragment = new DeviceSoftAPStep3EditInfoFragment();
			deviceSoftAPStep3EditInfoFragment.setArguments(bundle);
			replaceFragment(deviceSoftAPStep3EditInfoFragment);
		}else if (currentFragment instanceof DeviceSoftAPStep6EditSSIDFragment) {
			Bundle bundle = currentFragment.getArguments();
			DeviceSoftAPStep5ShowWifiListFragment deviceSoftAPStep5ShowWifiListFragment = new DeviceSoftAPStep5ShowWifiListFragment();
			deviceSoftAPStep5ShowWifiListFragment.setArguments(bundle);
			replaceFragment(deviceSoftAPStep5ShowWifiListFragment);
		} else if (currentFragment instanceof DeviceSoftAPStep7ConfirmNetFragment) {
			// Back on step 7 does not go back a step; it only offers to quit through the exit
			// dialog.
			dismissExitDialog();
		} else if (currentFragment instanceof DeviceSoftAPStep8EditDeviceFragment 
				|| currentFragment instanceof DeviceSoftAPStep8EditDeviceDoorFragment) {
			// back is ignored on the last step
		} else {
			// Reached only when currentFragment is null or of a type not listed above.
			super.onBackPressed();
		}
	}
	
	/**
	 * moduleInfo is built before step 1 is shown, since step 1's view setup reads getModule; the
	 * dialog is built before any step can ask for it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_soft_ap);
		initModuleInfo();
		initExitDialog();
		showStep1Guide();
	}	
}
