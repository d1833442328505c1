/*
 * Reads one channel's motion-detection configuration together with an IO control state, then
 * reports both to a listener. doTask records the login handle and queries the IO state. It then
 * fills the preallocated motionInfo through the MotionConfigManager singleton, whose return value
 * becomes the task result. onPostExecute passes the result, handle, IO state and motionInfo to the
 * listener.
 */
package com.mm.buss.cctv.motion;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

/**
 * 移动侦测设置参数查看（IO状态）
 * 
 */
@SuppressLint("UseValueOf")
public class MotionQueryTask extends BaseDeviceTask {

	public interface MotionQueryListener {
		public void onResult(int result, LoginHandle handle, int ioState,
				CFG_MOTION_INFO motionInfo);
	}

	private int channel;
	private LoginHandle handle;
	private CFG_MOTION_INFO motionInfo;
	private Integer ioState;
	private MotionQueryListener listener;

	public MotionQueryTask(Device dev, int channel, MotionQueryListener l) {
		mLoginDevice = dev;
		this.channel = channel;
		listener = l;
		motionInfo = new CFG_MOTION_INFO();
		ioState = new Integer(0);
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onResult(result, handle, ioState, motionInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle h, String... params) {
		// Stored so that the listener receives the same handle that was used for the queries.
		handle = h;
		// 查IO状态
		if (!INetSDK.QueryIOControlState(h.handle,
				2, null, ioState, 5000)) {
			// A failed IO query does not fail the task: the state is reported as 0, and only the
			// motion read decides the error code.
			ioState = 0;
		}
		return MotionConfigManager.getInstance().getMotion(h.handle, channel, motionInfo);
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
