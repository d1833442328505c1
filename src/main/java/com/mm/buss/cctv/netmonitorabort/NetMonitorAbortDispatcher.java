/*
 * A shared singleton that starts net-monitor-abort tasks and relays their results to one
 * registered AbortListener. queryAndAbort runs a QueryNetMonitorAbortTask, which reads two IO
 * control states and the current config. abortNetMonitor runs a NetMonitorAbortTask, which writes
 * a config. Both tasks call back into the dispatcher, which forwards the result to whichever
 * listener is set when it arrives; if none is set, the result is discarded.
 */
package com.mm.buss.cctv.netmonitorabort;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;

public class NetMonitorAbortDispatcher implements QueryNetMonitorAbortTask.AbortInfoListener, NetMonitorAbortTask.ResultListener {
	private NetMonitorAbortDispatcher() {

	}

	public static NetMonitorAbortDispatcher getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static final NetMonitorAbortDispatcher instance = new NetMonitorAbortDispatcher();
	};

	/**
	 * A single slot: addListener and setListener both overwrite it, so there is never more than
	 * one receiver.
	 */
	private AbortListener listener = null;

	@Override
	public void onResult(int ret) {
		if (listener != null) {
			// Write results are relayed under the onSetResult2 name; 0 means success.
			listener.onSetResult2(ret);
		}
	}

	@Override
	public void onAbortInfo(int ret, LoginHandle loginHandle, Integer stateOne, Integer stateTwo, CFG_NET_MONITOR_ABORT_INFO info) {
		if (listener != null) {
			listener.onAbortInfo(ret, loginHandle, stateOne, stateTwo, info);
		}
	}
	
	public void setListener(AbortListener listener) {
		this.listener = listener;
	}

	/** Same as setListener: the one listener that gets the results. */
	public void addListener(AbortListener listener) {
		setListener(listener);
	}

	public void queryAndAbort(Device device, int channel){
		// Only reads: the states and the config come back through onAbortInfo, and nothing is
		// written to the device until abortNetMonitor is called.
		QueryNetMonitorAbortTask abortTask = new QueryNetMonitorAbortTask(device, channel, this);
		abortTask.execute();
	}
	
	public void abortNetMonitor(Device device, int channel, CFG_NET_MONITOR_ABORT_INFO info){
		NetMonitorAbortTask abortTask = new NetMonitorAbortTask(device, channel, info, this);
		abortTask.execute();
	}
	
	public interface AbortListener {
		/**
		 * 设置配置的结果回调
		 * 
		 * @param ret
		 *            成功为0；否则为错误码
		 */
		public void onSetResult2(int ret);
		/**
		 * 获取配置的结果回调
		 * 
		 * @param ret
		 *            成功为0；否则为错误码
		 */
		public void onAbortInfo(int ret, LoginHandle loginHandle, Integer stateOne, Integer stateTwo, CFG_NET_MONITOR_ABORT_INFO info);
	}
}
