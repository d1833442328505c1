/*
 * Single entry point for motion detection tasks. Each call builds a new set or query task and
 * executes it at once, so results arrive only through the listener passed in.
 */
package com.mm.buss.cctv.motion;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.lorvirio.db.Device;

/**
 * 移动侦测
 * 
 */

public class MotionTaskRunner {

	private static MotionTaskRunner instance;

	public static MotionTaskRunner getInstance() {
		return instance == null ? instance = new MotionTaskRunner() : instance;
	}

	public void setMotion(Device dev, int channel, CFG_MOTION_INFO info,
			MotionSetTask.MotionSetListener l) {
		new MotionSetTask(dev, channel, info, l).execute();
	}

	public void queryMotion(Device dev, int channel, MotionQueryTask.MotionQueryListener l) {
		new MotionQueryTask(dev, channel, l).execute();
	}
}
