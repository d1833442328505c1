/*
 * Drives adding a device to a cloud account through a chain of async tasks, each of which calls
 * back into this controller. checkDoorDevice starts a device check and, in parallel, an online
 * probe on a separate thread. The check result then passes through platform, registration and
 * binding checks, an online check, a P2P login and a bind, ending in showDeviceSN or onActionDone.
 * At each failing step the chain stops and the view is given a numeric code. createDeviceEntity
 * must run before the P2P step, because loginP2P and the later callbacks read deviceEntity.
 */
package com.mm.android.direct.commonmodule.devicesoftap.controller;

import android.content.Context;

import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.ExtP2PInfo;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.buss.task.BindDeviceTask;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.callback.DeviceCallbackView;
import com.mm.android.session.ProviderLocator;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudAddDeviceController implements CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener, CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener, CheckDeviceTask.OnCheckDeviceResultListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, BindDeviceTask.OnBindDeviceResultListener {

	private DeviceCallbackView callback;
	private Context context;

	private DeviceEntity deviceEntity;
	/**
	 * Written by OnlineCheckRunnable on its own thread and read in onCheckDeviceResult. When it is
	 * true, the check result is ignored and only the loading view is hidden.
	 */
	private boolean deviceOnline;

	public CloudAddDeviceController(DeviceCallbackView callback, Context context) {
		super();
		this.callback = callback;
		this.context = context;
	}

	/**
	 * Stores the entity in a field for the later steps. For example, previewChannel 0 and
	 * playbackChannel 0 are stored as preview type 2 and playback type 1.
	 */
	public DeviceEntity createDeviceEntity(String sn, String userName, String password, String device, int previewChannel, int playbackChannel) {
		deviceEntity = new DeviceEntity();
		deviceEntity.setBelongModule(0);
		// The password is stored only in AES-256 encrypted form, using the account key.
		String pass = Easy4IpComponentApi.instance().AesEncrypt256(ProviderLocator.getAccountProvider().getAccountKey(), password);
		deviceEntity.setSN(sn);
		deviceEntity.setDeviceName(device);
		deviceEntity.setUserName(userName);
		deviceEntity.setPassWord(pass);
		deviceEntity.setPreviewType(previewChannel + 2);
		deviceEntity.setPlaybackType(playbackChannel + 1);
		deviceEntity.setPort("37777");
		deviceEntity.setAlarmSunscription("0");
		return deviceEntity;
	}

	/**
	 * The check task gets two empty strings and the serial number. The online probe runs alongside
	 * it on a new thread.
	 */
	public void checkDoorDevice(String sn) {
		LogHelper.i("blue", "door checkDevice start", null);
		CheckDeviceTask task = new CheckDeviceTask(this);
		task.execute("", "", sn);
		OnlineCheckRunnable onlineCheckRunnable = new OnlineCheckRunnable(sn, task);
		new Thread(onlineCheckRunnable).start();
	}

	private boolean checkRegistered(AddDeviceInfo resultInfo) {
		boolean flag = true;
		if (!"true".equals(resultInfo.getDevExist())) {
			flag = false;
			callback.showLoading(700, resultInfo);
			LogHelper.i("blue", "checkRegister failed", null);
		}
		else {
			LogHelper.i("blue", "checkRegister pass", null);
		}
		return flag;
	}

	/**
	 * Returns true only for platform 2 with a class containing "DB" when the OEM requires a cloud
	 * account. Platform 1, other classes and other platforms just hide the loading view. Platform
	 * 2 with "DB" but no cloud account shows code 707.
	 */
	private boolean checkPlatform(AddDeviceInfo resultInfo) {
		boolean flag = false;
		if (resultInfo.getPlatForm() == 1) {
			LogHelper.d("blue", "device platform = 1", null);
			callback.hideLoading();
		}
		else if (resultInfo.getPlatForm() == 2) {
			if (resultInfo.getmClass().contains("DB")) {
				if (!OEMMoudle.instance().isNeedCloudAccount()) {
					callback.showLoading(707, resultInfo);
				}
				else {
					flag = true;
				}
			}
			else {
				LogHelper.d("blue", "mClass not contain, current =" + resultInfo.getmClass(), null);
				callback.hideLoading();
			}
		}
		else {
			callback.hideLoading();
		}
		return flag;
	}

	/**
	 * Any listed user stops the flow. If the first user is the current account the code is 701;
	 * otherwise 702 with the masked account name. If formatting that message throws, a generic
	 * message with code 703 is shown instead.
	 */
	private boolean checkBinding(AddDeviceInfo resultInfo) {
		boolean flag = true;
		List<String> logins = resultInfo.getUsers();
		if (logins != null && logins.size() != 0) {
			String user = logins.get(0);
			if (user.equals(ProviderLocator.getAccountProvider().getAccountName())) {
				callback.showLoading(701, resultInfo);
			}
			else {
				String msgFormat = context.getResources().getString(R.string.cloud_add_device_bind_by_others);
				try {
					String msg = String.format(msgFormat, BitMaskUtils.maskAccount(user));
					callback.showLoading(702, msg);
				}
				catch (Exception e) {
					String msg = context.getResources().getString(R.string.cloud_add_device_bind_repeat);
					callback.showLoading(703, msg);
				}
			}
			flag = false;
			LogHelper.i("blue", "checkBind failed", null);
		}
		else {
			LogHelper.i("blue", "checkBind pass", null);
		}
		return flag;
	}

	private void checkOnline(AddDeviceInfo resultInfo) {
		CheckDeviceIsOnlineTask isOnlineTask = new CheckDeviceIsOnlineTask(resultInfo, this);
		isOnlineTask.execute();
	}

	private void loginP2P(AddDeviceInfo resultInfo) {
		List<DeviceLoginParams> params = new ArrayList<DeviceLoginParams>();
		// The P2P login uses port 37777 with the stored user name and the encrypted password.
		DeviceLoginParams device = new DeviceLoginParams(deviceEntity.getSN(), 0, 37777, deviceEntity.getUserName(), deviceEntity.getPassWord());
		ExtP2PInfo extP2PInfo = new ExtP2PInfo();
		// Falls back to 554 when the entity has no RTSP port above 0.
		extP2PInfo.setDstPort(deviceEntity.getRtspPort() > 0 ? deviceEntity.getRtspPort() : 554);
		List<ExtP2PInfo> extP2PInfoList = new ArrayList<ExtP2PInfo>();
		extP2PInfoList.add(extP2PInfo);
		device.setExtP2PInfo(extP2PInfoList);
		params.add(device);
		LoginSAASModule.instance().addP2PDevices(params);

		LoginSAASModule.instance().fetchDevicePort(params);

		CheckDeviceP2PLoginResultTask checkDeviceP2PLoginResultTask = new CheckDeviceP2PLoginResultTask(deviceEntity, ProviderLocator.getAccountProvider().getAccountKey(),
				this, resultInfo, context, ProviderLocator.getAccountCustomProvider().getUsername(3));
		checkDeviceP2PLoginResultTask.execute();
	}

	@Override
	public void onCheckDeviceResult(int result, AddDeviceInfo resultInfo) {
		if (deviceOnline) {
			callback.hideLoading();
		}
		else if (result == 0x4e20) {
			// Each check shows its own message on failure and returns false, so the later checks
			// run only if the earlier ones pass.
			if (this.checkPlatform(resultInfo)) {
				if (this.checkRegistered(resultInfo)) {
					if (this.checkBinding(resultInfo)) {
						this.checkOnline(resultInfo);
					}
				}
			}
		}
		else {
			callback.showLoading(705, result);
		}
	}

	@Override
	public void onCheckDeviceIsOnlineResult(int result, AddDeviceInfo resultInfo) {
		if (result != 0) {
			// A failed online check on platform 0 still goes on to the P2P login; on any other
			// platform the chain stops with code 704.
			if (resultInfo.getPlatForm() == 0) {
				LogHelper.i("blue", "PlatForm 0, continue add", null);
				this.loginP2P(resultInfo);
			}
			else {
				callback.showLoading(704, result);
				LogHelper.i("blue", "checkIsOnline failed", null);
			}
		}
		else {
			LogHelper.i("blue", "checkIsOnline pass", null);
			this.loginP2P(resultInfo);
		}

	}

	@Override
	public void onCheckDeviceP2PLoginResult(int state, int infoState, int channel, AddDeviceInfo resultInfo) {
		if (state == 0x4e20) {
			LogHelper.i("blue", "checkP2PLoginResult pass", null);
			// Binding happens only when state is 0x4e20 and the device code match reads "no",
			// ignoring case. With any other match value, no further callback runs.
			if ("no".equals(resultInfo.getDevCodeMatch().toLowerCase())) {
				deviceEntity.setChannelCount(channel);
				new BindDeviceTask(new double[2], this, "", deviceEntity, ProviderLocator.getAccountProvider().getAccountKey(),
						ProviderLocator.getAccountCustomProvider().getUsername(3), context).execute();
				return;
			}
		}
		else {
			LogHelper.i("blue", "checkP2PLoginResult failed", null);
			callback.showMessage(state, infoState);
		}
	}

	@Override
	public void onBindDeviceResult(int result) {
		if (result == 0x4e20) {
			LogHelper.i("blue", "checkBindResult pass", null);
			// For platform 1 and above, the time zone result handler is called directly with -1
			// rather than running a task. Results other than 0x4e20 do nothing.
			if (deviceEntity.getDevPlatform() >= 1) {
				this.onSetDeviceTimeZoneResult(-1);
			}
			else if (deviceEntity.getDeviceType() == 6) {
				callback.onActionDone();
			}
			else {
				callback.showDeviceSN(deviceEntity.getSN());
			}
		}
	}

	@Override
	public void onSetDeviceTimeZoneResult(int result) {
		// Device type 6 ends with onActionDone; every other type shows the serial number.
		if (deviceEntity.getDeviceType() == 6) {
			callback.onActionDone();
		}
		else {
			callback.showDeviceSN(deviceEntity.getSN());
		}
	}

	public class OnlineCheckRunnable implements Runnable {

		private String sn;
		private CheckDeviceTask checkTask;

		public OnlineCheckRunnable(String sn, CheckDeviceTask checkTask) {
			this.sn = sn;
			this.checkTask = checkTask;
		}

		@Override
		public void run() {
			LogHelper.i("blue", "isVendorDeviceOnline start", null);
			deviceOnline = LoginSAASModule.instance().isDeviceOnline(sn, "www.relay-service.example");
			LogHelper.i("blue", "isVendorDeviceOnline overresult: " + deviceOnline, null);
			// The flag is set before the task is notified, so the value is in place when
			// onCheckCloudOver runs.
			checkTask.onCheckCloudOver();
		}
	}
}
