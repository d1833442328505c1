/*
 * Reads the "Alarm" configuration for a channel into a CFG_ALARMIN_INFO that the caller supplies.
 * It logs in through LoginModule and releases the login afterward. It returns 0 on success, the
 * login's error code when the login handle is 0, or the tag that getNewDevConfig leaves in
 * TaggedValue on failure.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

public class AlarmSender {
	private static AlarmSender instance = null;
	
	public static synchronized AlarmSender getInstance() {
		if (instance == null) {
			instance = new AlarmSender();
		}
		return instance;
	}

	public int sendAlarm(CFG_ALARMIN_INFO info, Device device, int channel){
		// 登录设备
		LoginModule loginModule = LoginModule.getInstance();
		LoginHandle loginHandle = loginModule.login(device);
		long lLoginHandle = loginHandle.handle;
		if (lLoginHandle == 0L) {
			// 登录失败
			return loginHandle.errorCode;
		}
		
		NamedCount namedCount = new NamedCount();
		namedCount.name="Alarm";
		namedCount.count= channel;
				
		TaggedValue value = new TaggedValue();
		value.value = info;
		
		CommonConfigServer configServer = CommonConfigServer.getInstance();
		boolean isOk = configServer.getNewDevConfig(lLoginHandle, namedCount, value);
		// Runs before the result is checked, so a failed read still frees the login. The early
		// return for a failed login skips it.
		LoginManager.instance().release(String.valueOf(device.getId()));
		
		return isOk ? 0 : value.tag;
	}
}
