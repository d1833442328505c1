/*
 * Writes a local external alarm configuration for one channel to the device and reports a code to
 * a listener. doTask marks the config's external alarm output mask as set, wraps the config under
 * the key "LocalExtAlarm" and submits it through CommonConfigServer.
 */
package com.mm.buss.cctv.localalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.IndexParam;
import com.mm.params.TypedValue;

public class SetLocalExtAlarmTask extends BaseDeviceTask{
	private CFG_LOCAL_EXT_ALARME_INFO config; // 配置指针
	private int channel; // 通道号
	private SetResultListener listener;

	public SetLocalExtAlarmTask(Device loginDevice, int channel, CFG_LOCAL_EXT_ALARME_INFO config, SetResultListener listener) {
		this.mLoginDevice = loginDevice;
		this.channel = channel;
		this.listener = listener;
		this.config = config;
	}

	protected void notifyResult(Integer ret) {
		if (listener != null) {
			listener.onSetResult(ret);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		int ret = 0;
		// Changes the caller's own config object, so the flag stays set after the task ends;
		// config must not be null here.
		config.stuEventHandler.abExAlarmOutMask = true;
		TypedValue typedValue = new TypedValue();
		typedValue.key = "LocalExtAlarm";
		typedValue.type = channel;
		typedValue.data = config;
		IndexParam po = new IndexParam();
		boolean result = CommonConfigServer.getInstance().setNewDevConfig(loginHandle.handle, typedValue, po);
		if (!result) {
			// On failure the code comes from the IndexParam filled by setNewDevConfig; on success
			// it stays 0.
			ret = po.index;
		} 
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}

	public interface SetResultListener {
		/**
		 * 设置配置的结果回调
		 * 
		 * @param ret
		 *            成功为0；否则为错误码
		 */
		public void onSetResult(int ret);

	}
}
