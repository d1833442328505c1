/*
 * A single shared entry point for reading and writing a device channel's local external alarm
 * configuration. queryLocalExtAlarm and setLocalExtAlarm each start a new task with the dispatcher
 * itself as the callback. The dispatcher then relays each result to the one AlarmListener that is
 * registered at that moment. Because every caller shares that single listener field, registering a
 * new listener replaces the old one, and results that arrive while it is null are dropped.
 */
package com.mm.buss.cctv.localalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;

public class LocalAlarmDispatcher implements QueryLocalExtAlarmTask.ConfigLoadListener, SetLocalExtAlarmTask.SetResultListener{
	private LocalAlarmDispatcher() {

	}
	public static LocalAlarmDispatcher getInstance() {
		return SingletonHolder.instance;
	}
	private static class SingletonHolder {
		private static final LocalAlarmDispatcher instance = new LocalAlarmDispatcher();
	}
	
	/**
	 * Read when each result arrives, not when the task starts, so if the listener changes
	 * mid-flight the new one receives the earlier request's result.
	 */
	private AlarmListener listener = null;
	@Override
	public void onSetResult(int ret) {
		if(listener != null){
			// Relays a write result under the onSetResult3 name; 0 means success.
			listener.onSetResult3(ret);
		}
	}
	@Override
	public void onConfigLoaded(int ret, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO config) {
		if(listener != null){
			listener.onConfigLoaded(ret, loginHandle, config);
		}
	}
	public void setListener(AlarmListener listener) {
		this.listener = listener;
	}

	/** Same as setListener. */
	public void setAlarmListener(AlarmListener listener) {
		setListener(listener);
	}
	
	public void queryLocalExtAlarm(Device device, int channel){
		// Each call creates a new task, so overlapping queries run independently and all report to
		// the same listener.
		QueryLocalExtAlarmTask extAlarmTask = new QueryLocalExtAlarmTask(device, channel, this);
		extAlarmTask.execute();
	}
	
	public void setLocalExtAlarm(Device device, int channel, CFG_LOCAL_EXT_ALARME_INFO config){
		SetLocalExtAlarmTask setExtAlarmTask = new SetLocalExtAlarmTask(device, channel,config, this);
		setExtAlarmTask.execute();
	}
	
	public interface AlarmListener {
		/**
		 * 设置配置的结果回调
		 * 
		 * @param ret
		 *            成功为0；否则为错误码
		 */
		public void onSetResult3(int ret);
		/**
		 * 获取配置的结果回调
		 * 
		 * @param ret
		 *            成功为0；否则为错误码
		 */
		public void onConfigLoaded(int ret, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO info);
	}
}
