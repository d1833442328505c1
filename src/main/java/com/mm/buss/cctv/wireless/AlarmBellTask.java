/*
 * Sets a remote alarm bell mode for one channel as a configuration write on the device. doTask
 * builds the bell config and passes it to SetConfig; the result is 0 on success or the SDK's last
 * error. notifyResult first runs the base post-execute step, then reports the code and echoes the
 * channel and mode back to the listener.
 */
package com.mm.buss.cctv.wireless;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class AlarmBellTask extends BaseDeviceTask {

	public interface AlarmBellListener {
		void onResult(int error, int channel, int mode);
	}

	private int channel;
	private int mode;
	private AlarmBellListener listener;

	public AlarmBellTask(Device dev, int channel, int mode, AlarmBellListener l) {
		mLoginDevice = dev;
		this.channel = channel;
		this.mode = mode;
		listener = l;
	}

	protected void notifyResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null)
			listener.onResult(result, channel, mode);
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		NET_CFG_REMOTE_ALARM_BELL_INFO info = new NET_CFG_REMOTE_ALARM_BELL_INFO();
		// Only emMode is filled in; every other field keeps the value the constructor gave it.
		info.emMode = this.mode;
		// 发送
		return INetSDK.SetConfig(handle.handle, 1502, channel, info
				, 5000, null, null)?0 : INetSDK.GetLastError() ;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
