/*
 * Singleton front end for the external alarm-input tasks. queryIoState and setIoState start an
 * ExAlarmQueryTask or ExAlarmSetTask with this manager as the callback, and each result goes to
 * the one registered Listener. Set the listener before starting a task: a result that arrives with
 * no listener is dropped, and a later setListener redirects pending results.
 */
package com.mm.buss.cctv.exalarm;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;

public class ExAlarmManager implements ExAlarmQueryTask.QueryCallback,ExAlarmSetTask.SetCallback{
	private Listener listener = null;
	
	public interface Listener {
		public void onSetFinished2(int errorCode);
		public void onQueryFinished(int errorCode, LoginHandle handle,Integer ioState1, Integer ioState2, CFG_EXALARMINPUT_INFO alarmInfo);
	}
	
	/**
	 * The JVM initializes this holder on the first getInstance call, which yields one shared
	 * instance without explicit locking.
	 */
	private static class InstanceHolder {
		private final static ExAlarmManager instance = new ExAlarmManager();
	}
	
	private ExAlarmManager() {
	}

	public static ExAlarmManager getInstance() {
		return InstanceHolder.instance;
	}
	
	@Override
	public void onResult(int errorCode) {
		if (listener != null) {
			listener.onSetFinished2(errorCode);
		}
	}

	@Override
	public void onQueryFinished(int errorCode, LoginHandle handle, Integer ioState1, Integer ioState2, CFG_EXALARMINPUT_INFO alarmInfo) {
		if (listener != null) {
			listener.onQueryFinished(errorCode, handle,ioState1,ioState2, alarmInfo);
		}
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void queryIoState(Device device, int channel) {
		ExAlarmQueryTask task = new ExAlarmQueryTask(device, channel, this);
		task.execute();
	}
	
	public void setIoState(Device device, int channel, CFG_EXALARMINPUT_INFO alarmInfo){
		ExAlarmSetTask task = new ExAlarmSetTask(device, channel, alarmInfo,this);
		task.execute();
	}
}
