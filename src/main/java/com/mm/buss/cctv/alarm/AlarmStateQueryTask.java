/*
 * Reads the states of IO types 1 and 2 from a device, then runs the same alarm-input query as
 * AlarmQueryTask and reports everything through one callback. doTask stores the login handle so
 * that notifyResult can pass it back. It stops at the first failed SDK query and returns
 * INetSDK.GetLastError; otherwise it returns AlarmSender's code.
 */
package com.mm.buss.cctv.alarm;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

@SuppressLint("UseValueOf")
public class AlarmStateQueryTask extends BaseDeviceTask{
	private int channel;
	private QueryListener listener;
	private CFG_ALARMIN_INFO alarmInfo;
	private Integer ioState1;
	private Integer ioState2;
	private LoginHandle loginHandle;
	
	public interface QueryListener{
		void onQueryFinished(int errorCode, LoginHandle handle,Integer ioState1, Integer ioState2, CFG_ALARMIN_INFO alarmInfo);
	}

	public AlarmStateQueryTask(Device mLoginDevice, int channel, QueryListener listener){
		this.mLoginDevice = mLoginDevice;
		this.channel = channel;
		this.listener = listener;
		alarmInfo = new CFG_ALARMIN_INFO();
		// new Integer gives each state its own object rather than the shared cached instance that
		// Integer.valueOf(0) returns. The class-level SuppressLint silences lint about this.
		ioState1 = new Integer(0);
		ioState2 = new Integer(0);
	}
	
	/**
	 * loginHandle is still null here if doTask never ran.
	 */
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
		if(!bZero){
			return INetSDK.GetLastError();
		}else{
			bZero = INetSDK.QueryIOControlState(handle.handle,2,null,ioState2,5000);
			if(!bZero){
				return INetSDK.GetLastError();
			}
		}
		
		return AlarmSender.getInstance().sendAlarm(alarmInfo, mLoginDevice, channel);
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
