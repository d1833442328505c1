/*
 * Collects the sensors attached to the device as ConnectInfo items and reports them to a listener.
 * With sourceType 1, it pages through the device's code ID list and maps each entry's sense method
 * to a local type. It then pages through the wireless device states and sets each sensor's online
 * value by serial number. With sourceType 0, it reads the coaxial sensors of one channel, maps
 * their sensor types the same way and drops unknown types. Any other sourceType gives an empty
 * list, and the result code is always 0.
 */
package com.mm.buss.cctv.wireless;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;
import com.mm.entity.ConnectInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SensorListTask extends BaseDeviceTask {

	public interface SensorResultListener {
		public void onResult(int errorId, List<ConnectInfo> sensors);
	}

	private SensorResultListener listener;
	private List<ConnectInfo> sensors = new LinkedList<ConnectInfo>();

	private int channel;
	private int sourceType = -1;

	public SensorListTask(Device dev, int sourceType, int channel, SensorResultListener l) {
		mLoginDevice = dev;
		this.listener = l;
		this.channel = channel;
		this.sourceType = sourceType;
	}

	protected void notifyResult(Integer result) {
		if (listener != null)
			listener.onResult(result, sensors);
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {		
		ConnectInfo info;
		if (sourceType == 1) {
			/**
			 * 获取遥控等设备
			 */
			int maxCount = 20;
			// Both paged queries below are created with this capacity and stop once their start
			// index reaches it.
			NET_GET_CODEID_LIST pstCodeIdList = new NET_GET_CODEID_LIST(maxCount);
			pstCodeIdList.nStartIndex = 0;
			Integer type;

			do {
				if (INetSDK.QueryDevState(handle.handle,
						5485, pstCodeIdList, 10000)) {
					for (int i = 0; i < pstCodeIdList.nRetCodeIDNum; ++i) {
						// Sense method codes map to local types as 0 to 3, 1 to 1, 3 to 2, and 5
						// or any other value to 0.
						switch (pstCodeIdList.pstuCodeIDInfo[i].emSenseMethod) {
						case 0:
							type = 3;
							break;
						case 1:
							type = 1;
							break;
						case 3:
							type = 2;
							break;
						case 5:
							type = 0;
							break;
						default:
							type = 0;
						}
						// The trimmed serial number becomes the host, which is later used to look
						// up the online state. The fourth argument is fixed at 1 for these
						// devices.
						info = new ConnectInfo(new String(
								pstCodeIdList.pstuCodeIDInfo[i].szSerialNumber)
								.trim(), new String(
								pstCodeIdList.pstuCodeIDInfo[i].szCustomName)
								.trim(), type, 1);
						sensors.add(info);
					}

					// The start index advances by nQueryNum as the struct holds it after the
					// query, while a failed query leaves the loop at once.
					pstCodeIdList.nStartIndex += pstCodeIdList.nQueryNum;
				} else {
					break;
				}
			} while (pstCodeIdList.nStartIndex < maxCount);

			// 获取设备连接状态

			Map<String, Integer>	onLineMap = new HashMap<String, Integer>();					
			NET_GET_WIRELESS_DEVICE_STATE pstWirless = new NET_GET_WIRELESS_DEVICE_STATE(maxCount);					
			// 起始位置
			pstWirless.nStartIndex = 0;

			// Unlike the list loop above, this loop ends only when nStartIndex reaches maxCount,
			// even if a call fails. Serials that report emOnlineState 2 map to 0, and all others
			// map to 1.
			do {
				if (INetSDK.QueryDevState(handle.handle,
							5497, pstWirless, 10000)) {						
					for (int i = 0; i < pstWirless.nRetQueryNum; i++) {
							// 单个设备的在线状态
								onLineMap.put(new String(pstWirless.pstuDeviceInfo[i].szSerialNumber).trim(), pstWirless.pstuDeviceInfo[i].emOnlineState != 2 ? 1:0);
						
					}

				}
				// 下一次查询的起始Index
				pstWirless.nStartIndex += pstWirless.nQueryNum;
			} while (pstWirless.nStartIndex < maxCount);	
			
			for (ConnectInfo connectInfo : sensors) {
				// The value is taken from the state map by the same trimmed serial, so a sensor
				// only matches when both strings trim to the same text.
				connectInfo.setTimeout(onLineMap.get(connectInfo.getHost()));
			}
		} else if (sourceType == 0) {
			/**
			 * 获取同轴报警器列表
			 */
			NET_IN_GET_COAXIAL_SENSOR_INFO pstInParam = new NET_IN_GET_COAXIAL_SENSOR_INFO();
			pstInParam.nChannel = channel;
			NET_OUT_GET_COAXIAL_SENSOR_INFO pstOutParam = new NET_OUT_GET_COAXIAL_SENSOR_INFO();

			// A failed coaxial query leaves the list empty and still returns 0.
			if (INetSDK.GetCoaxialSensorInfo(handle.handle, pstInParam, pstOutParam, 5000)) {
				Integer type;
				for (int i = 0; i < pstOutParam.nRetCount; ++i) {

					// Coaxial sensor types map as 0 to 3, 3 to 1, 5 to 0 and 6 to 2. Any other
					// type gives -1, and that sensor is skipped.
					switch (pstOutParam.stSensorInfo[i].stSensorID.emSensorType) {
					// 未定义
					case 0:
						type = 3;
						break;

					case 3:
						type = 1;
						break;

					case 5:
						type = 0;
						break;

					case 6:
						type = 2;
						break;

					default:
						type = -1;
					}
					if (type != -1) {
						// The last argument is 0 for an online sensor and 1 otherwise, which is
						// the reverse of the 1-for-online values in the wireless state map.
						info = new ConnectInfo(
								new String(pstOutParam.stSensorInfo[i].szSN)
										.trim(),
								new String(pstOutParam.stSensorInfo[i].szAlarmName)
										.trim(), type,
								pstOutParam.stSensorInfo[i].bIsOnLine? 0 : 1);
						sensors.add(info);
					}
				}
			}
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
