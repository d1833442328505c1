/*
 * Asks which upgrade versions are available for a list of devices. build serializes data,
 * including the deviceIds list, with Gson under civil.device.GetDeviceUpgradeVersion and passes
 * the JSON to buildCivilApi. The Response from createResponse turns the reply into a versionList
 * of per-device entries. Fill in data before calling build, since the JSON is produced once there.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 *               GetDeviceUpgradeVersion
 *
 *    1、   获得设备升级版本。
2、参数说明
请求参数：
   deviceIds数组          //mandatory    设备id数组

返回参数：
   versionList数组
   deviceId                         String //设备id
   version                          String  //当前可升级版本
   description        String //版本描述
   url     						  String  //下载URL
3、注意事项：


 * 
 */
public class GetDeviceUpgradeVersion extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetDeviceUpgradeVersion", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetDeviceUpgradeVersion.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetDeviceUpgradeVersion.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetDeviceUpgradeVersion.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		/**
		 * Starts empty rather than null, so a request built without adding ids serializes as
		 * {"deviceIds":[]} instead of leaving the key out.
		 */
		public List<String> deviceIds = new ArrayList<String>();
	}
	
	public static class ResponseData{
		
		/**
		 * Gson keeps this initial empty list when the reply has no versionList key, so callers can
		 * iterate it without a null check in that case.
		 */
		public List<VersionListElement> versionList = new ArrayList<VersionListElement>();
		
		public static class VersionListElement {
			public String deviceId;
			public String version;
			public String description;
			public String url;
		}
	}
}
