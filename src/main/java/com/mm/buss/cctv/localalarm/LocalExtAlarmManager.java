/*
 * Synchronously reads one channel's "LocalExtAlarm" configuration into an object the caller
 * supplies. It logs in to the device for the read and releases the login afterwards. It returns 0
 * on success or an error code, which the query task passes straight to its listener.
 */
package com.mm.buss.cctv.localalarm;

import android.util.Log;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

public class LocalExtAlarmManager {
	private LocalExtAlarmManager() {

	}

	public static LocalExtAlarmManager getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static final LocalExtAlarmManager instance = new LocalExtAlarmManager();
	}
	
	public int queryLocalExtAlarm(CFG_LOCAL_EXT_ALARME_INFO alarmMessage, Device device, int nChannelID){
		int ret = 0;
		// A handle of 0 marks a failed login; its error code is returned and neither the read nor
		// the release is attempted.
		LoginHandle mLhandle = LoginModule.getInstance().login(device);
		long loginHandle = mLhandle.handle;
		if(loginHandle == 0){
			ret = mLhandle.errorCode;
		}else {
			NamedCount namedCountReq = new NamedCount();
			namedCountReq.name = "LocalExtAlarm";
			namedCountReq.count = nChannelID;
			TaggedValue namedCountRes = new TaggedValue();
			// The caller's object is the result target, so on success alarmMessage itself holds
			// the loaded values.
			namedCountRes.value = alarmMessage;
			boolean result = CommonConfigServer.getInstance().getNewDevConfig(loginHandle, namedCountReq, namedCountRes);
			Log.i("info", "ret=" + result + "," + INetSDK.GetLastError());
			// Released whether or not the read succeeded, keyed by the device id as a string.
			LoginManager.instance().release(String.valueOf(device.getId()));
			if(!result){
				// On failure the error code comes from the response's tag field.
				ret = namedCountRes.tag;
			}
		}
		return ret;
	}
}
