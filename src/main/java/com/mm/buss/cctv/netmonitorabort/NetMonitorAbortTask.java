/*
 * Sends a network monitor abort configuration for one channel to the device and reports a result
 * code to a listener. The flow matches the other set tasks: doTask builds a TypedValue keyed
 * "NetMonitorAbort" that holds the caller's config and submits it through CommonConfigServer.
 * onPostExecute then forwards the returned code.
 */
package com.mm.buss.cctv.netmonitorabort;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.params.IndexParam;
import com.mm.params.TypedValue;

public class NetMonitorAbortTask extends BaseDeviceTask{
	private CFG_NET_MONITOR_ABORT_INFO config; // 配置指针
	private int channel; // 通道号
	private ResultListener listener;

	public NetMonitorAbortTask(Device loginDevice, int channel, CFG_NET_MONITOR_ABORT_INFO config, ResultListener listener) {
		this.mLoginDevice = loginDevice;
		this.channel = channel;
		this.listener = listener;
		this.config = config;
	}

	protected void notifyResult(Integer ret) {
		if (listener != null) {
			listener.onResult(ret);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// 0 means success; only when setNewDevConfig returns false is it replaced by po.index, so
		// the listener sees whatever index the server stored.
		int ret = 0;
		
		TypedValue typedValue = new TypedValue();
		typedValue.key = "NetMonitorAbort";
		typedValue.type = channel;
		typedValue.data = config;
		IndexParam po = new IndexParam();
		boolean result = CommonConfigServer.getInstance().setNewDevConfig(loginHandle.handle, typedValue, po);
		if (!result) {
			ret = po.index;
		} 
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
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
