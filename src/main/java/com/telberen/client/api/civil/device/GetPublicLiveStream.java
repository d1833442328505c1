/*
 * Fetches the public live stream address for a channel using a token. build serializes deviceId,
 * channelId and token for civil.device.GetPublicLiveStream, and the paired Response extracts url
 * and page from the reply.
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
 *               GetPublicLiveStream
 *
 *     1、     获取公共直播流地址
2、     参数说明：
请求参数：
token    String // 带鉴权的token deviceId String // 设备id channelId   String // 通道id

返回参数：
url		String // 流地址 page String // 页面地址

3、     注意事项


 * 
 */
public class GetPublicLiveStream extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetPublicLiveStream", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetPublicLiveStream.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetPublicLiveStream.ResponseData obj;
			try {
				// Binding goes through the JSON text. Gson ignores keys that have no matching
				// field, so extra fields in the reply do not cause an error.
				obj = gson.fromJson(jsonObject.toString(),
						GetPublicLiveStream.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String deviceId;
        public String channelId;
        /**
         * Any of these three String fields left null is omitted from the JSON under Gson's default
         * settings rather than sent as null.
         */
        public String token;
	}
	
	public static class ResponseData{
        public String url;
        public String page;
	}
}
