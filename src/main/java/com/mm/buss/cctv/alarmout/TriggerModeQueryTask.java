/*
 * Reads the trigger mode of each alarm output on the device. The device system attributes give the
 * output count, an array of that size is allocated, and one IO control state query with type code
 * 7 fills it. doTask returns 0 or the SDK's last error code, and the listener gets that code, the
 * device id and the array.
 */
package com.mm.buss.cctv.alarmout;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

@SuppressLint("UseValueOf")
public class TriggerModeQueryTask extends BaseDeviceTask{

	private TRIGGER_MODE_CONTROL[] triggerModes;
	private TriggerModeQueryListener listener;
	
	public TriggerModeQueryTask(Device device, TriggerModeQueryListener listener) {
		super();
		this.mLoginDevice = device;
		this.listener = listener;
	}

	protected void notifyResult(Integer result) {
		if (listener != null){
			listener.onTriggerModeQueried(result, mLoginDevice.getId(), this.triggerModes);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		SDKDEV_SYSTEM_ATTR_CFG[] devSystemAttrCfg = new SDKDEV_SYSTEM_ATTR_CFG[] { new SDKDEV_SYSTEM_ATTR_CFG() };
		Integer error = new Integer(0);
        // The config is read into a one-element array with a 3000 ms timeout. On failure
        // triggerModes stays null, and the listener receives null.
        if(!INetSDK.GetDevConfig(handle.handle, 1, -1, devSystemAttrCfg, error, 3000)) {
        	return INetSDK.GetLastError();
        }

        
        
        
		// The output count comes from a single byte field of the system attributes.
		byte devAlarmNum = devSystemAttrCfg[0].byAlarmOutNum;	//设备报警输出数量
        LogHelper.d("blue", ("count = " + devAlarmNum), null);
        
		triggerModes = new TRIGGER_MODE_CONTROL[devAlarmNum];
        // Each slot needs an allocated object for the query to fill, because a new array holds
        // only nulls.
        for (int i = 0; i < triggerModes.length; i++){
			triggerModes[i] = new TRIGGER_MODE_CONTROL();
		}
        // The length is passed as a plain int, which the SDK takes as the array size rather than
        // as a value it returns.
        int iOutState = devAlarmNum;    // 此返回参数为数组长度
        if(!INetSDK.QueryIOControlState(handle.handle, 7, this.triggerModes, iOutState, 5000)) {
        	return INetSDK.GetLastError();
        }
        
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result){
		notifyResult(result);
	}
	
	public interface TriggerModeQueryListener{
        
        public void onTriggerModeQueried(int errorCode, int deviceID,TRIGGER_MODE_CONTROL[] mTempTRIGGER_MODE_CONTROL);

	}
}
