/*
 * Pushes an external alarm output configuration for one channel to a logged-in device and reports
 * the outcome through a listener. The constructor stores the device, channel, config and listener.
 * doTask wraps the config in a TypedValue keyed "ExAlarmOut" and hands it to the shared
 * CommonConfigServer. onPostExecute then passes doTask's return code to notifyResult.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.IndexParam;
import com.mm.params.TypedValue;

public class ExAlarmOutTask extends BaseDeviceTask {
	private ResultListener listener;
	private CFG_EXALARMOUTPUT_INFO config;
	private int channel;

	public ExAlarmOutTask(Device loginDevice, int channel, CFG_EXALARMOUTPUT_INFO config, ResultListener listener) {
		this.mLoginDevice = loginDevice;
		this.channel = channel;
		this.config = config;
		this.listener = listener;
	}

	/**
	 * Forwards the code, unboxed, to the listener; when no listener was given the result is
	 * dropped.
	 */
	protected void notifyResult(Integer ret) {
		if (listener != null) {
			listener.onResult(ret);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// Stays 0 on success; on failure it becomes the SDK's last error, not the IndexParam value
		// that the other set tasks here use.
		int ret = 0;
		
		TypedValue typedValue = new TypedValue();
		typedValue.key = "ExAlarmOut";
		typedValue.type = channel;
		typedValue.data = config;
		IndexParam po = new IndexParam();
		boolean result = CommonConfigServer.getInstance().setNewDevConfig(loginHandle.handle, typedValue, po);
		
		if (!result) {
			LogHelper.d("blue", "SetDevConfig failed!", null);
			ret = INetSDK.GetLastError();
		} else {
			LogHelper.d("blue", "SetDevConfig Succeed!", null);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The result is always the Integer returned by doTask; 0 means success.
		notifyResult(result);
	}

	public interface ResultListener {
		/**
		 * 设置配置的结果回调
		 * 
		 * @param ret
		 *            成功为0；否则为错误码
		 */
		public void onResult(int ret);
	}
}
