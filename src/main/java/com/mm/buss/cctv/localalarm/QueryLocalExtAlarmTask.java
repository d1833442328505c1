/*
 * Reads the local external alarm configuration of one channel into an object created in the
 * constructor. It then hands the code, login handle and filled object to a listener. doTask runs
 * the query through LocalExtAlarmManager and records the handle it was given, which notifyResult
 * later forwards.
 */
package com.mm.buss.cctv.localalarm;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

@SuppressLint("UseValueOf")
public class QueryLocalExtAlarmTask extends BaseDeviceTask{
	private LoginHandle loginHandle; // 登 录
	private ConfigLoadListener listener; // 监听
	private CFG_LOCAL_EXT_ALARME_INFO info; // 配置指针
	private int channel; // 通道号

	public QueryLocalExtAlarmTask(Device loginDevice, int channel, ConfigLoadListener listener) {
		this.mLoginDevice = loginDevice;
		this.channel = channel;
		this.listener = listener;
		info = new CFG_LOCAL_EXT_ALARME_INFO();
	}

	protected void notifyResult(Integer ret) {
		if (listener != null) {
			listener.onConfigLoaded(ret,loginHandle, info);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// Kept so the listener can receive it; until doTask runs, this field is null.
		this.loginHandle = loginHandle;
		int ret = LocalExtAlarmManager.getInstance().queryLocalExtAlarm(info, mLoginDevice, channel);
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}

	public interface ConfigLoadListener {
		/**
		 * 获取配置的结果回调
		 * 
		 * @param ret
		 *            成功为0；否则为错误码
		 */
		public void onConfigLoaded(int ret, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO info);
	}
}
