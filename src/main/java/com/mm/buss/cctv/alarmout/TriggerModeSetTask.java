/*
 * Writes a caller-built array of trigger mode entries to the device in one IOControl call. It uses
 * type code 7, the same code TriggerModeQueryTask queries with. After execution the listener
 * receives the SDK result code along with the same array that was sent, so it can tell which
 * settings the code applies to.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class TriggerModeSetTask extends BaseDeviceTask{

	private TRIGGER_MODE_CONTROL[] triggerModes;
	private TriggerModeSetListener listener;
	
	public TriggerModeSetTask(Device device,TRIGGER_MODE_CONTROL[] triggerModes, TriggerModeSetListener listener) {
		super();
		this.mLoginDevice = device;
		this.triggerModes = triggerModes;
		this.listener = listener;
	}

	protected void notifyResult(Integer result) {
		if (listener != null){
			listener.onTriggerModeSet(result, triggerModes);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		// The array is sent unchanged, and a false return is turned into the SDK's last error
		// code.
		if (!INetSDK.IOControl(handle.handle, 7, this.triggerModes)) {
			return INetSDK.GetLastError();
        }

		return 0;
	}

	@Override
	protected void onPostExecute(Integer result){
		notifyResult(result);
	}
	
	public interface TriggerModeSetListener{
		public void onTriggerModeSet(int errorCode,TRIGGER_MODE_CONTROL[] temptriggerModes);

	}
}
