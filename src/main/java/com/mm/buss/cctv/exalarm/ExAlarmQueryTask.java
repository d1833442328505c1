/*
 * Reads the states of IO types 1 and 2 from a device, then runs an extended alarm-input query for
 * one channel through ExAlarmSender, and reports the results through one callback. doTask keeps
 * the login handle so notifyResult can return it. Each SDK failure ends the task with
 * INetSDK.GetLastError.
 */
package com.mm.buss.cctv.exalarm;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

@SuppressLint("UseValueOf")
public class ExAlarmQueryTask extends BaseDeviceTask{
	private int channel;
	private QueryCallback listener;
	private CFG_EXALARMINPUT_INFO alarmInfo;
	private Integer ioState1;
	private Integer ioState2;
	private LoginHandle loginHandle;
	
	public interface QueryCallback{
		void onQueryFinished(int errorCode, LoginHandle handle,Integer ioState1, Integer ioState2, CFG_EXALARMINPUT_INFO alarmInfo);
	}

	public ExAlarmQueryTask(Device mLoginDevice, int channel, QueryCallback listener){
		this.mLoginDevice = mLoginDevice;
		this.channel = channel;
		this.listener = listener;
		alarmInfo = new CFG_EXALARMINPUT_INFO();
		// new Integer gives each state a distinct object instead of the cached Integer.valueOf(0)
		// instance, which is why the class suppresses the UseValueOf lint check.
		ioState1 = new Integer(0);
		ioState2 = new Integer(0);
	}
	
	protected void notifyResult(Integer errorCode) {
		if (listener != null) {
			listener.onQueryFinished(errorCode, loginHandle,ioState1,ioState2, alarmInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		loginHandle=handle;
		// 依次查询IO类型1和2的状态
		boolean bZero = INetSDK.QueryIOControlState(handle.handle,1,null,ioState1,5000);
		// If the type-1 query fails, the type-2 query and the alarm query are never attempted.
		if(!bZero){
			return INetSDK.GetLastError();
		}else{
			bZero = INetSDK.QueryIOControlState(handle.handle,2,null,ioState2,5000);
			if(!bZero){
				return INetSDK.GetLastError();
			}
		}
		
		return ExAlarmSender.getInstance().sendExAlarm(alarmInfo, mLoginDevice, channel);
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
