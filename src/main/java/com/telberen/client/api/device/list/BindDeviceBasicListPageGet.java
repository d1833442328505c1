/*
 * Requests a page of devices under a bind relation from the SaaS API and maps the JSON reply into
 * typed objects. Callers fill data, then build() serializes it with Gson and hands it to
 * buildSaasApi together with the method name and a fixed numeric string, returning that call's
 * boolean. createResponse() supplies the Response whose parseData fills ResponseData from the
 * reply.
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
 * 获取设备列表（分页） 
 **/
public class BindDeviceBasicListPageGet extends SaasApiRequest {
	public RequestData data = new RequestData();

	@Override
	public boolean build() {
		return buildSaasApi("device.list.BindDeviceBasicListPageGet",
				new Gson().toJson(data), "1210811");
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
				// Gson matches JSON keys to field names, so renaming a field silently stops it
				// from being filled; on a parse error only the stack trace is printed and data
				// keeps its previous value, null for a fresh Response.
				data = gson.fromJson(obj.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ResponseData {
		 public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		
		 public static class DeviceListElement {
			 public List<AplistElement> aplist = new ArrayList<AplistElement>();	//List<AP下联设备>
			 public List<ChannelsElement> channels= new ArrayList<ChannelsElement>();
			 public String deviceId;	//String 设备ID
			 public String name;	//String 设备名称
			 public String channelNum;	//String 通道数
			 public long bindId;
			 
			 public static class AplistElement  {
				 public String apId;	//String AP id
				 public String apName;	//String AP 名称
				 public String apCapacity;	//String AP存储空间容量
			 }
			
			 public static class ChannelsElement  {
				  public String channelId;
				  public String channelName;
				  public String ability;
			}
		} 
	}

	public static class RequestData {
		public long bindId;
		public int limit;// 每页大小
	}
	
	
}
