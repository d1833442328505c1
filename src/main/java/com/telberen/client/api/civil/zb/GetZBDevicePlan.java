/*
 * Reads the timer plan of one sub-device, picked by channelId and deviceId. Gson writes those two
 * ids to the request body. The reply becomes a list of actions, each with a state, an ON/OFF
 * operation, a repeat period string and an HH:MM time.
 */
package com.telberen.client.api.civil.zb;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetZBDevicePlan extends CivilApiRequest {
	public RequestData data = new RequestData();
	
	@Override
	public TelberenResponse createResponse() {
		return new GetZBDevicePlan.Response();
	}

	@Override
	public boolean build() {
		return buildCivilApi("civil.zb.GetZBDevicePlan", new Gson().toJson(data));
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
	 	/**
	 	 * Gson drops whichever id is left null, so the server gets only the ids that were set.
	 	 */
	 	public String channelId;
	 	public String deviceId;  
	}

	public static class ResponseData {
	 	/**
	 	 * The elements have the same four fields as SetZBDevicePlan.RequestData.ActionsElement, so
	 	 * a fetched plan can be copied field by field into a set request. The list starts empty,
	 	 * so a reply with no actions gives size 0.
	 	 */
	 	public List<ActionsElement> actions = new ArrayList<ActionsElement>();
	 	public static class ActionsElement {
	 		public String state;
	 		public String operation; // 时间动作 执行动作（ON，OFF） 
	 		public String period; // 重复日期 (枚举:*,1,2,3,4,5,6,7)（星期天：0，星期一：1,星期二:2 ,星期三:3,星期四:4,星期五:5,星期六:6,工作时间: * ）用空格分隔 
	 		public String time; // 触发时间HH:MM
	 	}
 	}

}
