/*
 * Queries the maximum recording stream time for one device channel. build sends the Gson form of
 * data as civil.device.GetDeviceVideoStreamConfig through buildCivilApi, and the paired Response
 * reads streamTime back out of the reply.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 
 *               GetDeviceVideoStreamConfig
 *
 *1、     获取设备录像流最大时间
2、     参数说明：
请求参数：
deviceId String //设备id
channelId int //通道id

返回参数：
streamTime long //录像流最大时间
3、       注意事项：


 * 
 */
public class GetDeviceVideoStreamConfig extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetDeviceVideoStreamConfig", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetDeviceVideoStreamConfig.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetDeviceVideoStreamConfig.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetDeviceVideoStreamConfig.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String deviceId;
        /**
         * An int, so the request carries a JSON number, and 0 is sent when it is left unset.
         */
        public int channelId;
	}
	
	public static class ResponseData{
        /**
         * Stays 0 when the reply lacks the key, which cannot be told apart from a real zero.
         */
        public long streamTime;
	}
}
