/*
 * Writes a caller-supplied motion-detection configuration to one channel through the
 * MotionConfigManager singleton, then reports the returned code to an optional listener once the
 * task finishes. The info object is kept by reference, so changes the caller makes to it before
 * doTask runs are included in what is sent.
 */
package com.mm.buss.cctv.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

/**
 * 移动侦测配置设置<br />
 * 
 */
public class MotionSetTask extends BaseDeviceTask {

	public interface MotionSetListener {
		public void onResult(int result);
	}

	private int channel;
	private CFG_MOTION_INFO motionInfo;
	private MotionSetListener listener;

	public MotionSetTask(Device dev, int channel, CFG_MOTION_INFO info,
			MotionSetListener l) {
		mLoginDevice = dev;
		this.channel = channel;
		motionInfo = info;
		listener = l;
	}

	protected void notifyResult(Integer result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		return MotionConfigManager.getInstance().setMotion(handle.handle, channel, motionInfo);
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
