/*
 * Runs an alarm-input query for one channel of a logged-in device and reports the result to a
 * callback. The constructor creates an empty CFG_ALARMIN_INFO. doTask passes that object, the
 * device and the channel to AlarmSender. onPostExecute hands AlarmSender's return code and the
 * same object to the listener.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class AlarmQueryTask extends BaseDeviceTask{
	private int channel;
	private QueryCallback listener;
	private CFG_ALARMIN_INFO alarmInfo;
	
	public interface QueryCallback{
		void onResult(int errorCode, CFG_ALARMIN_INFO alarmInfo);
	}

	public AlarmQueryTask(Device mLoginDevice, int channel, QueryCallback listener){
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
		this.channel = channel;
		alarmInfo = new CFG_ALARMIN_INFO();
	}
	
	/**
	 * A null listener is allowed; the result is then dropped.
	 */
	protected void notifyResult(Integer errorCode) {
		if (listener != null) {
			listener.onResult(errorCode, alarmInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		return AlarmSender.getInstance().sendAlarm(alarmInfo, mLoginDevice, channel);
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
