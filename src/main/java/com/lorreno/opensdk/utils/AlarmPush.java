/*
 * Subscribes and unsubscribes a logged-in device's alarm push notifications through INetSDK, using
 * the login handle given at construction. subscribeDeviceAlarm fills a NET_MOBILE_PUSH_NOTIFY with
 * the register id, the optional auth and push server addresses, the device identity and one
 * subscription slot per non-empty recognized alarm list. It then calls SetMobileSubscribe with a
 * 5000 ms timeout. unSubscribeDeviceAlarm deletes the subscription by register id.
 */
package com.lorreno.opensdk.utils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY_DEL;
import com.company.NetSDK.NET_OUT_DELETECFG;
import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.media.AlarmServerConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlarmPush
{

	private static final String TAG = "AlarmPush";
	private long mLoginHandle;

	public AlarmPush(long handle)
	{
		mLoginHandle = handle;
	}

	private void StringToByteArray(String str, byte[] byteArray)
	{
		// Copies the string's default-charset bytes to the start of the fixed buffer, with no
		// terminator. A string longer than the buffer makes arraycopy throw
		// IndexOutOfBoundsException. Buffer bytes past the string keep whatever they held before.
		System.arraycopy(str.getBytes(), 0, byteArray, 0, str.getBytes().length);
	}

	/**
	 * 订阅设备视频报警
	 * 
	 * @param registerID
	 *            平台方唯一的标识（例如A），NetSDK客户端回调回来的报警都携带RegisterID（标准码）（不是用户名）
	 *            运营商服务器用于记录属于哪个平台方和确定报警推送的目标APP
	 * @param map
	 *            订阅的报警类型和索引， "VideoMotion" ： 移动侦测， "AlarmLocal" ：IPC本地输入, "AlarmIPC"
	 *            ：NVR连接的IPC输入
	 * @return 表示当前设备是否支持监听其中某一个报警<br/>
	 *         true 订阅成功<br/>
	 *         false 订阅失败。查看是否是在线的或是否存在于用户下<br/>
	 * 
	 */
	public boolean subscribeDeviceAlarm(List<AlarmServerConfig> list, boolean hasNewServerInfo,
			String deviceUserName, String registerID, long validTime, HashMap<String, LinkedList<Integer>> map,
			String mCurLoginDeviceSnCode, String mCurLoginDeviceIpCode)
	{
		boolean result = false;
		Logger.d(TAG, "registerID: " + registerID + "; device sn: " + mCurLoginDeviceSnCode);
		if (registerID == null)
		{
			return false;
		}
		// The struct is sized by map.size(), which also counts keys whose lists are empty or whose
		// names are not recognized. nSubScribeMax later records how many slots were actually
		// filled.
		int num = map.size();
		NET_MOBILE_PUSH_NOTIFY notify = new NET_MOBILE_PUSH_NOTIFY(num);
		StringToByteArray(registerID, notify.szRegisterID);
		notify.emServerType = 2;
		if (hasNewServerInfo)
		{
			notify.nPeriodOfValidity = (int) validTime;
			AlarmServerConfig config = new AlarmServerConfig();
			// Each entry of type auth sets the auth server, and every other type sets both sets of
			// push server fields. If several entries share a kind, the last one wins.
			for (int i = 0; i < list.size(); i++)
			{
				config = list.get(i);
				if (config.type.equals("auth"))
				{
					StringToByteArray(config.host, notify.szAuthServerAddr);
					notify.nAuthServerPort = config.port;
				}
				else
				{
					StringToByteArray(config.host, notify.szPushServerAddr);
					notify.nPushServerPort = config.port;

					StringToByteArray(config.host, notify.stuPushServerMain.szAddress);
					notify.stuPushServerMain.nPort = config.port;
				}
			}
		}
		StringToByteArray(mCurLoginDeviceIpCode, notify.szDevName);
		StringToByteArray(mCurLoginDeviceSnCode, notify.szDevID);
		StringToByteArray(deviceUserName, notify.szUser);
		StringToByteArray("", notify.szPassword);
		// j is the next free subscription slot and advances only for a recognized key with a
		// non-empty list. For example, VideoMotion [0,1] plus an empty AlarmLocal ends with j = 1,
		// and slot 0 holds two channels.
		int j = 0;
		for (Map.Entry<String, LinkedList<Integer>> entry : map.entrySet())
		{
			if (entry.getKey().equals("VideoMotion"))
			{
				if (entry.getValue() != null && entry.getValue().size() > 0)
				{
					// Channel indexes are copied in list order, and nChnNum tells the SDK how many
					// entries of nIndexs are valid.
					notify.pstuSubscribes[j].nCode = 284;
					notify.pstuSubscribes[j].emSubCode = -1;
					notify.pstuSubscribes[j].nChnNum = entry.getValue().size();
					for (int k = 0; k < entry.getValue().size(); k++)
					{
						notify.pstuSubscribes[j].nIndexs[k] = entry.getValue().get(k);
					}
					j++;
				}
			}
			else if (entry.getKey().equals("AlarmLocal"))
			{
				if (entry.getValue() != null && entry.getValue().size() > 0)
				{
					notify.pstuSubscribes[j].nCode = 285;
					notify.pstuSubscribes[j].emSubCode = -1;
					notify.pstuSubscribes[j].nChnNum = entry.getValue().size();
					for (int k = 0; k < entry.getValue().size(); k++)
					{
						notify.pstuSubscribes[j].nIndexs[k] = entry.getValue().get(k);
					}
					j++;
				}
			}
			else if (entry.getKey().equals("AlarmIPC"))
			{
				if (entry.getValue() != null && entry.getValue().size() > 0)
				{
					notify.pstuSubscribes[j].nCode = 370;
					notify.pstuSubscribes[j].emSubCode = -1;
					notify.pstuSubscribes[j].nChnNum = entry.getValue().size();
					for (int k = 0; k < entry.getValue().size(); k++)
					{
						notify.pstuSubscribes[j].nIndexs[k] = entry.getValue().get(k);
					}
					j++;
				}
			}
		}
		notify.nSubScribeMax = j;
		Logger.i(TAG, "num1=" + notify.nSubScribeMax);
		Integer error = new Integer(0);
		Integer restart = new Integer(0);
		// Only the boolean result is used; the error and restart Integer objects are not read
		// afterward.
		result = INetSDK.SetMobileSubscribe(mLoginHandle, notify, error, restart, 5000);
		if (!result)
		{
			Logger.e(TAG, "SetMobilePushNotify failed");
		}
		return result;
	}

	/**
	 * 取消视频报警订阅
	 * 
	 * @param registerID
	 * @return true 表示取消订阅成功<br/>
	 *         false 表示取消订阅失败
	 */
	public boolean unSubscribeDeviceAlarm(String registerID)
	{
		boolean result = false;
		// Needs a non-zero login handle and a non-empty register id. Otherwise nothing is sent and
		// false is returned.
		if (mLoginHandle != 0 && registerID != null && registerID.length() >= 0 && !registerID.equals(""))
		{
			NET_MOBILE_PUSH_NOTIFY_DEL netDelOutDelete = new NET_MOBILE_PUSH_NOTIFY_DEL();
			StringToByteArray(registerID, netDelOutDelete.szRegisterID);
			NET_OUT_DELETECFG netDelinDelete = new NET_OUT_DELETECFG();
			result = INetSDK.DelMobileSubscribe(mLoginHandle, netDelOutDelete, netDelinDelete, 5000);
			if (!result)
			{
				Logger.e(TAG, "DelMobileSubscribe failed," + netDelinDelete.nError + "," + netDelinDelete.dwOptionMask
						+ "," + netDelinDelete.nRestart);
				INetSDK.GetLastError();
			}
			else
			{
				Logger.d(TAG, "DelMobileSubscribe Succeed!");
			}
		}
		return result;
	}

}
