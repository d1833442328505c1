/*
 * Queries the logged-in device for its external alarm input channels and counts how many entries
 * belong to each alarm box. doTask runs the query and fills boxIndexes, keyed by box number.
 * onPostExecute then passes that map and the error code to the listener. The code is 0 on success
 * or the SDK's last error, and a failed query leaves the map empty.
 */
package com.mm.buss.cctv.exalarmbox;

import android.util.SparseArray;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.company.NetSDK.NET_EXALARMCHANNELS_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.commonmodule.task.BaseDeviceTask;
import com.lorvirio.db.Device;

/**
 * 外接报警盒通道数
 * 
 */
public class ExAlarmBoxChannelTask extends BaseDeviceTask {

	/**
	 * 报警盒列表，boxid:channelCount
	 */
	private SparseArray<Integer> boxIndexes;

	private ResultListener listener;

	public ExAlarmBoxChannelTask(Device dev, ResultListener l) {
		mLoginDevice = dev;
		listener = l;
		boxIndexes = new SparseArray<Integer>();
	}

	public interface ResultListener {
		public void onResult(int error, SparseArray<Integer> list);
	}

	protected void notifyResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null)
			listener.onResult(result, boxIndexes);
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		NET_EXALARMCHANNELS channels = new NET_EXALARMCHANNELS(100, 100);
		Integer result = 0;
		if (INetSDK.QueryDevState(handle.handle,
				341, channels, 5000)) {
			NET_EXALARMCHANNELS_INFO info = null;
			Integer count = 0;
			// Only the first nRetExAlarmInCount entries the device returned are read.
			for (int i = 0; i < channels.nRetExAlarmInCount; i++) {
				info = channels.pstuExAlarmInInfo[i];
				// 新的报警盒从头计数，否则沿用上一个计数
				if (boxIndexes.get(info.nExAlarmBoxNum) == null)
					count = 0;
				// The count carries over between consecutive entries for the same box. For
				// example, entries for boxes 1, 1, 2 store box 1 as 1 and then 2, and box 2 as 1.
				boxIndexes.put(info.nExAlarmBoxNum, ++count);
			}
		} else {
			// Only the failure branch sets a nonzero code; a successful query with no entries
			// still returns 0.
			result = INetSDK.GetLastError();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
