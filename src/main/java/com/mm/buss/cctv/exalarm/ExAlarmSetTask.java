/*
 * Writes an extended alarm-input configuration for one channel to a device and reports one error
 * code. doTask packs the caller's CFG_EXALARMINPUT_INFO into a TypedValue keyed "ExAlarm", with
 * the channel in its type field. It sends that value through CommonConfigServer.setNewDevConfig.
 * onPostExecute passes the code on to a listener, which may be null.
 */
package com.mm.buss.cctv.exalarm;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.IndexParam;
import com.mm.params.TypedValue;

public class ExAlarmSetTask extends BaseDeviceTask{
	private int channel;
	private SetCallback listener;
	private CFG_EXALARMINPUT_INFO alarmInfo;

	public interface SetCallback{
		void onResult(int errorCode);
	}

	public ExAlarmSetTask(Device mLoginDevice, int channel, CFG_EXALARMINPUT_INFO alarmInfo, SetCallback listener){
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
		value.key = "ExAlarm";
		value.type = channel;
		value.data = alarmInfo;
		
		IndexParam indexParam = new IndexParam();
		CommonConfigServer configServer = CommonConfigServer.getInstance();
		boolean isOk = configServer.setNewDevConfig(handle.handle, value, indexParam);
		
		// Success is reported as 0. Otherwise the code is the value setNewDevConfig placed in
		// indexParam.index.
		return isOk ? 0 : indexParam.index;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
