/*
 * Synchronously reads one channel's "NetMonitorAbort" configuration into an object the caller
 * supplies, using its own login to the device and releasing it after the read. It returns 0 on
 * success, the login's error code if login fails, or the response tag if the read fails.
 */
package com.mm.buss.cctv.netmonitorabort;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.Device;
import com.mm.params.NamedCount;
import com.mm.params.TaggedValue;

public class NetMonitorAbortManager {
	private NetMonitorAbortManager() {

	}

	public static NetMonitorAbortManager getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static final NetMonitorAbortManager instance = new NetMonitorAbortManager();
	}

	public int sendAbort(CFG_NET_MONITOR_ABORT_INFO alarmMessage, Device device, int nChannelID) {
		int ret = 0;
		LoginHandle mLhandle = LoginModule.getInstance().login(device);
		long loginHandle = mLhandle.handle;
		// A zero handle means the login failed; the read and the release are both skipped.
		if (loginHandle == 0) {
			ret = mLhandle.errorCode;
		} else {

			NamedCount namedCountReq = new NamedCount();
			namedCountReq.name = "NetMonitorAbort";
			namedCountReq.count = nChannelID;
			TaggedValue namedCountRes = new TaggedValue();
			// Filled in place, so on success the caller's object holds the values.
			namedCountRes.value = alarmMessage;
			boolean result = CommonConfigServer.getInstance().getNewDevConfig(loginHandle, namedCountReq, namedCountRes);
			// Released before the result is checked, so the login is freed on both outcomes.
			LoginManager.instance().release(String.valueOf(device.getId()));
			if (!result) {
				ret = namedCountRes.tag;
			}
		}
		return ret;
	}
}
