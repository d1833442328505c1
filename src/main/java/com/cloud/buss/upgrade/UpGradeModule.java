/*
 * Lazily created singleton that callers use to start the upgrade tasks and to read upgrade status
 * synchronously. Each of the four task methods builds a new AsyncTask and executes it at once, so
 * its results arrive only through the listener. The two status methods call the component API
 * directly, and QueryDeviceStatusTask calls them from its background thread. startUpgrade forwards
 * to UpGradeServer.
 */
package com.cloud.buss.upgrade;

import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeModule {
	private static UpGradeModule mInstance;

	/**
	 * The instance is created on the first call and reused afterward.
	 */
	public static UpGradeModule instance() {
		if (mInstance == null) {
			mInstance = new UpGradeModule();
		}
		return mInstance;
	}

	public void queryDeviceStatue(DeviceEntity device, QueryDeviceStatusTask.QueryDeviceStatueListener listener) {
		// An AsyncTask runs only once, so a fresh task is built for every call.
		new QueryDeviceStatusTask(device, listener).execute();
	}

	public void queryDeviceVersion(List<String> deviceSNs, QueryDeviceVersionTask.QueryDeviceVersionListener listener) {
		new QueryDeviceVersionTask(deviceSNs, listener).execute();
	}

	public void queryUpgradeProgress(QueryUpgradeProgressTask.QueryProgressListener listener, String deviceSN) {
		new QueryUpgradeProgressTask(listener, deviceSN).execute();
	}

	public void upgradeDevice(UpgradeDeviceTask.UpgradeDeviceListener listener, String deviceSN, String url) {
		new UpgradeDeviceTask(listener, deviceSN, url).execute();
	}

	/**
	 * 查询升级状态
	 * 
	 * @param deviceSN
	 * @return [0]升级状态，[1]下载百分比
	 */
	public String[] queryUpgradeStatus(String deviceSN) {
		String info[] = null;
		// An empty serial number returns null instead of an array, and QueryDeviceStatusTask
		// treats that the same as a missing status.
		if (TextUtils.isEmpty(deviceSN)) {
			return null;
		}

		String ret = Easy4IpComponentApi.instance().QueryUpgradeProcess(deviceSN, "");
		int iRetCode = JsonUtil.parseJSONToResult(ret);
		// The array is allocated before the code check, so a failed reply yields a two-element
		// array of nulls rather than null.
		info = new String[2];
		if (iRetCode == 20000) {
			try {
				JSONObject json = new JSONObject(ret);
				info[0] = json.optString("status");
				info[1] = json.optString("percent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * 查询升级状态
	 * 
	 * @param userName
	 * @param deviceSN
	 * @return [0]升级状态，[1]下载百分比
	 */
	public String[] queryHubSubDeviceStatus(String userName, String deviceSN) {
		String info[] = null;
		// Both the account name and the serial number are required; if either is empty, null is
		// returned without a request.
		if (TextUtils.isEmpty(deviceSN) || TextUtils.isEmpty(userName)) {
			return null;
		}
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("sn", deviceSN);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The serial number is sent wrapped in a JSON object, for example {"sn":"ABC"}, together
		// with the account name.
		String ret = Easy4IpComponentApi.instance().HubAccessDevUpgradeProcess(userName, jsonParam.toString());
		int iRetCode = JsonUtil.parseJSONToResult(ret);
		info = new String[2];
		if (iRetCode == 20000) {
			try {
				JSONObject json = new JSONObject(ret);
				info[0] = json.optString("status");
				info[1] = json.optString("percent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}
	
	public void startUpgrade(DeviceEntity device, String fileUrl, IAppListener listener) {
		UpGradeServer.instance().startUpgrade(device, fileUrl, listener);
	}
}
