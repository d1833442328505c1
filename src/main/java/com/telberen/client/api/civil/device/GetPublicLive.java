/*
 * Requests a public viewing address for a device channel. build sends data as
 * civil.device.GetPublicLive JSON through buildCivilApi, and the Response fills url, page, token
 * and publicExpire from the reply.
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
 *               GetPublicLive
 *
 *     1、     获取公共调用地址
2、     参数说明：
请求参数：
	deviceId          // 设备id
channelId         // 通道id

返回参数：
url  		String // 公共调用网址
page    		String // 页面版本
token   		String // 保存用于取消分享的token,该token仅由发送者使用，接收者可以忽略
publicExpire Long // 共享给nvr的过期时间，该时间仅发送者使用，接收者可以忽略

3、     注意事项：


 * 
 */
public class GetPublicLive extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetPublicLive", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetPublicLive.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetPublicLive.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetPublicLive.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String deviceId;
        /**
         * Sent as a JSON string, unlike the int channelId of some requests beside it, so the
         * server receives "1" rather than 1.
         */
        public String channelId;
	}
	
	public static class ResponseData{
        public String url;
        public String page;
        public String token;
        /**
         * A primitive long, so a missing key leaves 0 instead of null.
         */
        public long publicExpire;
	}
}
