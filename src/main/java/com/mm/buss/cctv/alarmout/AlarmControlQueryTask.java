/*
 * Reads the alarm output control states of the logged-in device in two SDK queries. The first
 * query passes no array, and the count left in ioState sizes the array. The second query fills
 * that array. doTask returns 0 or the SDK's last error code, and onPostExecute passes that code,
 * the device id and the array to the listener.
 */
package com.mm.buss.cctv.alarmout;

import android.annotation.SuppressLint;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

@SuppressLint("UseValueOf")
public class AlarmControlQueryTask extends BaseDeviceTask{

	private ALARM_CONTROL[] alarmControls;
	private AlarmControlQueryListener listener;
	
	public AlarmControlQueryTask(Device device, AlarmControlQueryListener listener) {
		super();
		this.mLoginDevice = device;
		this.listener = listener;
	}

	protected void notifyResult(Integer result) {
		if (listener != null){
			listener.onAlarmControlQueried(result, mLoginDevice.getId(), this.alarmControls);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		
		
        // If the first query fails, alarmControls is still null, and the listener receives null.
        Integer ioState = new Integer(0);
        if(!INetSDK.QueryIOControlState(handle.handle, 2, null, ioState, 5000)) {
        	return INetSDK.GetLastError();
        }
        
		// A new Java object array holds only nulls, so each slot gets an empty ALARM_CONTROL for
		// the SDK to fill.
		alarmControls = new ALARM_CONTROL[ioState];
		for (int i = 0; i < alarmControls.length; i++){
			alarmControls[i] = new ALARM_CONTROL();
		}
        
        // The second query uses the same type code 2, now with the allocated array and its length
        // in ioState.
        if(!INetSDK.QueryIOControlState(handle.handle, 2, this.alarmControls, ioState, 5000)) {
        	return INetSDK.GetLastError();
        }
        
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result){
		notifyResult(result);
	}
	
	public interface AlarmControlQueryListener{
        
        public void onAlarmControlQueried(int errorCode, int deviceID,ALARM_CONTROL[] mTempALARM_CONTROL);

	}
}
