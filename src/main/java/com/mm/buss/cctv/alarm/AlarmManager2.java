/*
 * Singleton front end for the alarm-input tasks. queryIoState and setIoState each build a new task
 * with this manager as its callback and start it with execute(). Each result is passed on to the
 * one registered Listener. Because every caller shares that single listener field, set it before
 * starting a task; a later setListener redirects any results still pending.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;

public class AlarmManager2 implements AlarmStateQueryTask.QueryListener,AlarmSetTask.SetCallback{
	private static AlarmManager2 instance = null;
	private Listener listener = null;
	
	public interface Listener {
		public void onSetFinished(int errorCode);
		public void onQueryFinished(int errorCode, LoginHandle handle,Integer ioState1, Integer ioState2, CFG_ALARMIN_INFO alarmInfo);
	}
	
	public static synchronized AlarmManager2 getInstance() {
		if (instance == null) {
			instance = new AlarmManager2();
		}
		return instance;
	}

	/**
	 * A set-task result that arrives while no listener is registered is dropped.
	 */
	@Override
	public void onResult(int errorCode) {
		if (listener != null) {
			listener.onSetFinished(errorCode);
		}
	}

	@Override
	public void onQueryFinished(int errorCode, LoginHandle handle, Integer ioState1, Integer ioState2, CFG_ALARMIN_INFO alarmInfo) {
		if (listener != null) {
			listener.onQueryFinished(errorCode, handle,ioState1,ioState2, alarmInfo);
		}
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void queryIoState(Device device, int channel) {
		AlarmStateQueryTask task = new AlarmStateQueryTask(device, channel, this);
		task.execute();
	}
	
	public void setIoState(Device device, int channel, CFG_ALARMIN_INFO alarmInfo){
		AlarmSetTask task = new AlarmSetTask(device, channel, alarmInfo,this);
		task.execute();
	}
}
