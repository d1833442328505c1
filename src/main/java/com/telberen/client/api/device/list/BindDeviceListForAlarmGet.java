/*
 * Fetches the full, unpaged list of bound devices with their AP and channel entries from the SaaS
 * API. build() turns the request data into JSON with Gson and passes it to buildSaasApi along with
 * the method name and a fixed numeric string. The Response made by createResponse() decodes the
 * reply into ResponseData in parseData.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取已绑定的设备列表 （不分页）
 **/
public class BindDeviceListForAlarmGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("device.list.BindDeviceListForAlarmGet",
				new Gson().toJson(data), "1049984");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

	public static class Response extends SaasApiResponse {
		public ResponseData data;

		@Override
		public void parseData(JSONObject obj) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		 /**
		  * Stays an empty list if the reply has no deviceList key, because Gson only overwrites
		  * fields whose keys it finds.
		  */
		 public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		
		 public static class DeviceListElement {
			 public List<AplistElement> aplist = new ArrayList<AplistElement>();	//List<AP下联设备> aplist
			 public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();	//List<通道描述> channels
			 public String deviceId;	//String 设备ID
			 public String name;	//String 设备名称
			 public String channelNum;	//String 通道数
			 
			 public static class AplistElement {
				 public String apId;	//String AP id
				 public String apName;	//String AP 名称
			 }
			
			 public static class ChannelsElement {
				  public String channelId;	//String 通道Id
				  public String channelName;	//String 通道名称
			}
		} 
	}

	public static class RequestData {
		/**
		 * Gson writes this int as {"_nouse":0} because it defaults to 0, so the request body
		 * always carries one field.
		 */
		public int _nouse;// 占位字段
	}
}
