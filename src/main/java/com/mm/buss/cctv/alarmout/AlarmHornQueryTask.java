/*
 * Builds a list of alarm horns on coaxial channels through a chain of SDK queries. The product
 * definition must report at least one coaxial alarm. The channels that support a wireless gateway
 * are then found. Each such channel's sensors are scanned, and each channel whose sensors include
 * one of type 0 gets one named AlarmHornInfo entry. Any failed step ends the scan quietly, and the
 * listener receives whatever was collected.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.entity.AlarmHornInfo;

import java.util.ArrayList;

public class AlarmHornQueryTask extends BaseDeviceTask{

	private ArrayList<AlarmHornInfo> alarmHorns;
	private AlarmHornQueryListener listener;
	private String namePrefix;
	
	public AlarmHornQueryTask(Device device, String namePrefix, AlarmHornQueryListener listener) {
		super();
		this.alarmHorns = new ArrayList<AlarmHornInfo>();
		this.mLoginDevice = device;
		this.listener = listener;
		this.namePrefix = namePrefix;
	}

	/**
	 * Each step depends on the previous one, and any early return leaves alarmHorns with the
	 * entries added so far.
	 */
	private void loadAlarmHorns(LoginHandle handle) {
		 CFG_PRODUCT_DEFINITION_INFO stu = new CFG_PRODUCT_DEFINITION_INFO();
		 
    	 String szCommand = "magicBox.getProductDefinition";
         char[] szBuffer = new char[8192];
         Integer error = new Integer(0);

         // The 8192-char buffer receives the raw product definition text, and ParseData then
         // decodes it into stu.
         if (!INetSDK.QueryNewSystemInfo(handle.handle, szCommand, 0, szBuffer, error, 5000)) return;

         if (!INetSDK.ParseData(szCommand, szBuffer, stu, null))       return;

         // A zero or negative coaxial alarm count means there are no horns to look for, so the
         // list stays empty.
         int cnt = stu.nCoaxialAlarmCount; 
         if (cnt <= 0) {
			return;
		}
			
 		NET_IN_GET_REMOTELOWRATEWPAN_CAPS stuIn = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
 		
 		// 通道个数
		stuIn.nChannelCount = mLoginDevice.getChannelCount();
		// The request lists channels 0 to count-1 of the logged-in device.
		for (int i = 0; i < mLoginDevice.getChannelCount(); i++) {
			// 通道列表
			stuIn.stChannels[i] = i;
		}
 		
 		NET_OUT_GET_REMOTELOWRATEWPAN_CAPS stuOut = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
 		boolean[] bSupportWirelessGateway = null;
		
 		// If the capability query fails, bSupportWirelessGateway stays null and no channel is
 		// scanned.
 		if (INetSDK.GetRemoteLowRateWPANCaps(handle.handle, stuIn, stuOut, 5000)) {
 			bSupportWirelessGateway = new boolean[stuOut.nRetChannelCount];
			for (int i = 0; i < stuOut.nRetChannelCount; i++) {
				if (stuOut.stCaps[i].bSupportWirelessGateway) {
					bSupportWirelessGateway[i] = true;
				}	
			}
		}
		
		if (bSupportWirelessGateway != null) {
			for (int i = 0; i < bSupportWirelessGateway.length; i++) {
				if (bSupportWirelessGateway[i]) {
					NET_IN_GET_COAXIAL_SENSOR_INFO stuInSen = new NET_IN_GET_COAXIAL_SENSOR_INFO();
					stuInSen.nChannel = i;
					
					NET_OUT_GET_COAXIAL_SENSOR_INFO stuOutSen = new NET_OUT_GET_COAXIAL_SENSOR_INFO();
					if (INetSDK.GetCoaxialSensorInfo(handle.handle, stuInSen, stuOutSen, 5000)) {
						for (int j = 0; j < stuOutSen.nRetCount; j++) {
							// Only the first sensor of type 0 on a channel matters, so the break
							// after it keeps one entry per channel.
							if (stuOutSen.stSensorInfo[j].stSensorID.emSensorType == 0) {
								
								// The name is the prefix followed by the channel number, counted
								// from 1 and padded to two digits. For example, prefix "Horn" on
								// channel i=4 gives "Horn05".
								AlarmHornInfo hinfo = new AlarmHornInfo(i, String.format(namePrefix + "%02d", i + 1), 0);
								NET_CFG_REMOTE_ALARM_BELL_INFO cfg = new NET_CFG_REMOTE_ALARM_BELL_INFO();
								// The state is copied from the config's emMode only when GetConfig
								// succeeds. Otherwise the entry is still added with its state as
								// constructed.
								if (INetSDK.GetConfig(handle.handle, 1502, i, cfg, 5000, null)) {
									hinfo.setState(cfg.emMode);
								}
								alarmHorns.add(hinfo);
								break;
							}
						}
					}
				}
			}
		}
	}
	
	protected void notifyResult(Integer result) {
		if (listener != null){
			listener.onAlarmHornQueried(result, this.alarmHorns);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		// The result is always 0, so a failed lookup shows up only as a shorter or empty list.
		loadAlarmHorns(handle);
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result){
		notifyResult(result);
	}
	
	public interface AlarmHornQueryListener{
        
        public void onAlarmHornQueried(int errorCode, ArrayList<AlarmHornInfo> mTempAlarmHornInfos);

	}
}
