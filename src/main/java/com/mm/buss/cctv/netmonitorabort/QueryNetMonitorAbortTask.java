/*
 * Collects two IO control states and the network monitor abort configuration for one channel. It
 * then hands all of them, with the code and login handle, to a listener. doTask stops at the first
 * failing step, so the listener may receive default states and an unfilled config alongside an
 * error code.
 */
package com.mm.buss.cctv.netmonitorabort;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

@SuppressLint("UseValueOf")
public class QueryNetMonitorAbortTask extends BaseDeviceTask{
	private CFG_NET_MONITOR_ABORT_INFO config; // 配置指针
	private int channel; // 通道号
	private AbortInfoListener listener; // 监听
	private LoginHandle loginHandle; // 登录
	private Integer stateOne;   // 查询IO控制状态1时返回的状态
	private Integer stateTwo;  // 查询IO控制状态2时返回的状态

	public QueryNetMonitorAbortTask(Device loginDevice, int channel, AbortInfoListener listener) {
		this.mLoginDevice = loginDevice;
		this.channel = channel;
		this.listener = listener;
		config = new CFG_NET_MONITOR_ABORT_INFO();
		// new Integer gives this task its own objects instead of the shared cached instances that
		// Integer.valueOf would return; the lint suppression on the class covers this.
		stateOne = new Integer(0);
		stateTwo = new Integer(0);
	}

	protected void notifyResult(Integer ret) {
		if (listener != null) {
			listener.onAbortInfo(ret, loginHandle,stateOne,stateTwo, config);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		int ret;
		this.loginHandle = loginHandle;
		boolean result;
		// 先查询两项IO控制状态，都成功后再获取配置
		result = INetSDK.QueryIOControlState(loginHandle.handle, 1, null, stateOne, 5000);
		if (!result) {
			ret = INetSDK.GetLastError();
		} else {
			result = INetSDK.QueryIOControlState(loginHandle.handle, 2, null, stateTwo, 5000);
			if (!result) {
				// Example: the state 1 query succeeds but the state 2 query fails, so ret takes
				// the SDK's last error, sendAbort is skipped and config stays as constructed.
				ret = INetSDK.GetLastError();
			} else {
				ret = NetMonitorAbortManager.getInstance().sendAbort(config, mLoginDevice, channel);
			}
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}

	public interface AbortInfoListener {
		/**
		 * 获取配置的结果回调
		 * 
		 * @param ret 成功为0；否则为错误码
		 * @param config 配置
		 */
		public void onAbortInfo(int ret, LoginHandle loginHandle, Integer stateOne, Integer stateTwo, CFG_NET_MONITOR_ABORT_INFO config);
	}
}
