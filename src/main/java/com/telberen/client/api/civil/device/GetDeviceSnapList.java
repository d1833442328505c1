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
 *               GetDeviceSnapList
 *
 *    1、     获取报警快照图片列表。
2、     参数说明：
data: JSON请求参数，包括如下字段：
deviceId        用户设备Id String
channelId          用户设备通道Id String
beginTime  查询开始时间 long
endTime    查询结束时间 long
snapId      查询起始snapId，默认填0，表示从最新的快照开始列出 long
count       列出最大快照数 int

返回参数：
snaps   快照数组
snapId      int64_t
time        int64_t
deviceId    String
channelId   String
url         String
token       String
3、     注意事项：


 * 
 */
public class GetDeviceSnapList extends CivilApiRequest {
	
	/**
	 * Gson serializes this object's public fields by name, so field names here are the request's
	 * JSON keys.
	 */
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		// The method name string selects the server call; it must match the endpoint exactly or
		// the request targets a different API.
		return buildCivilApi("civil.device.GetDeviceSnapList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetDeviceSnapList.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		/**
		 * If parsing fails the exception is only printed and data keeps its previous value, null
		 * for a fresh response.
		 */
		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetDeviceSnapList.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetDeviceSnapList.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Per the header, snapId 0 lists from the newest snapshot and count caps how many come back.
	 */
	public static class RequestData {
		public String deviceId;
		public long beginTime;
		public long endTime;
        public long snapId;
        public int count;
        public String channelId;
	}
	
	public static class ResponseData{
		/**
		 * Starts empty, but Gson replaces the whole object on parse, so an absent "snaps" key may
		 * still leave a usable list only when the default survives construction.
		 */
		public List<SnapsElement> snaps = new ArrayList<SnapsElement>();
		
		public static class SnapsElement {
			public String deviceId;
			public String channelId;
			public long time;
			public String url;
			public String token;
			public long snapId;
		}
	}
}
