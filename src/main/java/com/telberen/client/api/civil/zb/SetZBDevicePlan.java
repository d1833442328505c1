package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Replaces the timer plan of one sub-device. data holds the channel id, the gateway deviceId and a
 * list of actions. Gson writes the whole tree, list included, as the JSON body for buildCivilApi.
 * The reply holds only a reserved placeholder.
 */
public class SetZBDevicePlan extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new SetZBDevicePlan.Response();
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.zb.SetZBDevicePlan", new Gson().toJson(data));
	}
	
	public static class Response extends CivilApiResponse {
		public ResponseData data;
	
	@Override
	public void parseData(JSONObject dataObj) {
		Gson gson = new Gson();
		try {
			data = gson.fromJson(dataObj.toString(), ResponseData.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	};
	
	}

	public static class RequestData {
	 	public String channelId; //子设备id 
	 	public String deviceId; //网关设备deviceId 
	 	/**
	 	 * Sent as a JSON array of action objects. The default empty list is still written as []
	 	 * rather than left out.
	 	 */
	 	public List<ActionsElement> actions = new ArrayList<ActionsElement>();
	 	public static class ActionsElement {
	 		public String state; // 子设备当前状态 
	 		public String operation; // 时间动作 执行动作（ON，OFF） 
	 		public String period; // 重复日期 (枚举:*,1,2,3,4,5,6)（星期天：0，星期一：1,星期二:2 ,星期三:3,星期四:4,星期五:5,星期六:6） 
	 		public String time; // 触发时间HH:MM 
	 	}
 	}

	public static class ResponseData {
	 	public int _nouse; // 保留参数 
 	}

}
