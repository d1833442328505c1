/*
 * Writes a caller-built array of alarm output control entries to the device in one IOControl call.
 * It uses type code 2, the same code AlarmControlQueryTask queries with. After execution the
 * listener gets the result code and the same array it was given, so the caller can match the
 * outcome to what it sent.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

public class AlarmControlSetTask extends BaseDeviceTask{

	private ALARM_CONTROL[] alarmControls;
	private AlarmControlSetListener listener;
	
	public AlarmControlSetTask(Device device,ALARM_CONTROL[] alarmControls, AlarmControlSetListener listener) {
		super();
		this.mLoginDevice = device;
		this.alarmControls = alarmControls;
		this.listener = listener;
	}

	protected void notifyResult(Integer result) {
		if (listener != null){
			listener.onAlarmControlSet(result, alarmControls);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		// The array is passed as given, with no check on its length or contents. A false return
		// becomes the SDK's last error code.
		if(!INetSDK.IOControl(handle.handle, 2, this.alarmControls)) {
        	return INetSDK.GetLastError();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result){
		notifyResult(result);
	}
	
	public interface AlarmControlSetListener{
		public void onAlarmControlSet(int errorCode,ALARM_CONTROL[] tempalarmControls);

	}
}
