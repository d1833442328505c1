/*
 * Probes the device for two optional capabilities, a low-rate wireless gateway and coaxial alarm
 * return, and reports both flags to a listener. doTask runs the two checks one after the other.
 * Each check sends a named system-info query into a char buffer and parses it into an SDK struct.
 * A flag is set only when both calls succeed and the parsed count is positive. A failure just
 * leaves a flag false and never changes the result, which is always 0.
 */
package com.mm.buss.cctv.wireless;

import com.company.NetSDK.CFG_CAP_LOWRATEWPAN;
import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class CapabilityCheckTask extends BaseDeviceTask {

	public interface CapabilityListener {
		public void onResult(int errorId, boolean hasWpanGateway, boolean hasCoaxialAlarm);
	}
	
	/**
	 * 是否有无线网关
	 */
	private boolean hasWpanGateway;
	/**
	 * 是否有同轴回传
	 */
	private boolean hasCoaxialAlarm;
	private CapabilityListener listener;

	public CapabilityCheckTask(Device dev, CapabilityListener l) {
		mLoginDevice = dev;
		this.listener = l;
	}
	
	private void checkWpanGateway(LoginHandle handle) {
		// 判断是否支持无线连接
		CFG_CAP_LOWRATEWPAN pWPAN = new CFG_CAP_LOWRATEWPAN();
		// A 1024-char buffer for the caps reply; the product definition query below uses 8 * 1024.
		char[] data = new char[1024];
		Integer nLen = new Integer(0);
		if (INetSDK.QueryNewSystemInfo(handle.handle, "LowRateWPAN.getCaps", 0, data, nLen, 5000) 
				&& INetSDK.ParseData("LowRateWPAN.getCaps", data, pWPAN, null)) {
			// Any nonzero gateway count sets the flag. Nothing here sets it back to false, so it
			// starts from the field default.
			if (pWPAN.n433GatewayCount != 0) {
				hasWpanGateway = true;
			}
		}
	}
	
	private void checkCoaxialAlarm(LoginHandle handle) {
		// 支持同轴回传
		CFG_PRODUCT_DEFINITION_INFO pDefInfo = new CFG_PRODUCT_DEFINITION_INFO();
		char[] data = new char[8 * 1024];
		Integer nLen = new Integer(0);
		if (INetSDK.QueryNewSystemInfo(handle.handle, "magicBox.getProductDefinition", 0, data, nLen, 5000) 
				&& INetSDK.ParseData("magicBox.getProductDefinition", data, pDefInfo, null)
				) {
			// The test is greater than zero rather than not equal to zero, so a negative count
			// also leaves the flag false.
			if(pDefInfo.nCoaxialAlarmCount>0){
				hasCoaxialAlarm = true;
			}
		}
	}

	protected void notifyResult(Integer result) {
		if (listener != null)
			listener.onResult(result, hasWpanGateway, hasCoaxialAlarm);
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		checkWpanGateway(handle);
		checkCoaxialAlarm(handle);
		// Errors from either check are not passed on, so listeners can rely only on the two flags.
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
