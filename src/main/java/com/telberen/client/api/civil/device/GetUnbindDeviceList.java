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
 *               GetUnbindDeviceList
 *
 *    1、   获取可解绑设备列表
2、参数说明
请求参数：
   filter 数组 //mandatory 需要过滤的设备编号列表
返回参数：
   devices 数组
   deviceId       String //设备Id
   name                String //设备显示名称
version             String //设备当前交换协议版本
   deviceModel   		String //设备型号
   deviceCatalog   	String //设备类型 deviceCatalog
   ability                 String //能力
   baseline          String //框架编号
   status                   int //设备状态
   brand               String //设备所属品牌
   logoUrl             String //设备图标地址
3、注意事项：


 * 
 */
public class GetUnbindDeviceList extends CivilApiRequest {
	
	/**
	 * Serialized by field name at build time.
	 */
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetUnbindDeviceList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetUnbindDeviceList.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetUnbindDeviceList.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetUnbindDeviceList.ResponseData.class);
				// Stays null if Gson throws.
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		/**
		 * Device codes listed here are excluded from the result; an empty list filters nothing.
		 */
		public List<String> filter = new ArrayList<String>();
	}
	
	public static class ResponseData{
        public List<DevicesElement> devices = new ArrayList<DevicesElement>();
        
        public static class DevicesElement {
        	public String deviceId;
			public String version;
			public String deviceModel;
			public String deviceCatalog;
			public String name;
			public String ability;
			public String baseline;
			public int status;
			public String brand;
			/**
			 * Unlike the shared-device lists, entries carry logoUrl and no channel data.
			 */
			public String logoUrl;
        }
	}
}
