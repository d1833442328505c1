/*
 * Looks up the permissions of a device. data carries the device id and type, build serializes them
 * with Gson for civil.device.GetPermissions, and the Response turns the reply's permissions array
 * into pairs of type and flag.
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
 *               GetPermissions
 *
 *1、     查询设备权限。
2、     参数说明：
请求参数：
   deviceId        String          //mandatory设备Id
   type                String          //mandatory设备类型， VOP/ADD/IPC/LAN/3RD

返回参数：
   permissions 数组
type String
flag Boolean
3、     注意事项：


 * 
 */
public class GetPermissions extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetPermissions", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetPermissions.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetPermissions.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetPermissions.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				// On a parse error only the stack trace is printed, so callers must check data for
				// null after parseData.
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String deviceId;
        public String type;
	}
	
	public static class ResponseData{

		/**
		 * Each element pairs a permission type with a boolean flag. An element that lacks flag
		 * deserializes as false, the same as an explicit false.
		 */
		public List<PermissionsElement> permissions = new ArrayList<PermissionsElement>();
		
		public static class PermissionsElement {
            public String type;
            public boolean flag;
		}
	}
}
