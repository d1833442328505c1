/*
 * Writes an alarm-input configuration for one channel to a device and reports a single error code.
 * doTask wraps the caller's CFG_ALARMIN_INFO in a TypedValue keyed "Alarm", with the channel
 * carried in its type field. It then passes that value to CommonConfigServer.setNewDevConfig.
 * onPostExecute forwards the resulting code to the callback, which may be null.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.IndexParam;
import com.mm.params.TypedValue;

public class AlarmSetTask extends BaseDeviceTask{
	private int channel;
	private SetCallback listener;
	private CFG_ALARMIN_INFO alarmInfo;

	public interface SetCallback{
		void onResult(int errorCode);
	}

	public AlarmSetTask(Device mLoginDevice, int channel, CFG_ALARMIN_INFO alarmInfo, SetCallback listener){
		this.mLoginDevice = mLoginDevice;
		this.channel = channel;
		this.listener = listener;
		this.alarmInfo=alarmInfo;
	}

	protected void notifyResult(Integer errorCode) {
		if (listener != null) {
			listener.onResult(errorCode);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		TypedValue value = new TypedValue();
		value.key = "Alarm";
		value.type = channel;
		value.data = alarmInfo;
		
		IndexParam indexParam = new IndexParam();
		CommonConfigServer configServer = CommonConfigServer.getInstance();
		boolean isOk = configServer.setNewDevConfig(handle.handle, value, indexParam);
		
		// Zero means success to the callback. On failure, the callback receives whatever
		// setNewDevConfig left in indexParam.index.
		return isOk ? 0 : indexParam.index;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
