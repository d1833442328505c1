/*
 * Obtains a device's panorama picture address together with how its content is encrypted. build
 * sends data as JSON under civil.device.GetPanoPictureUrl via buildCivilApi. The Response parses
 * the reply into a url plus a nested ContentEncrypt object.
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
 *               GetPanoPictureUrl
 *
 *1、     获取全景图片地址
2、     参数说明：
请求参数：
data: JSON请求参数，包括如下字段：
      deviceId       String           //mandatory    设备Id


返回参数：
      url         String
   contentEncrypt  存放加密算法信息
       encryptMode        String                加密模式
       keyMode        String                密钥模式
       ruleVersion        String                规则版本
3、     注意事项：


 * 
 */
public class GetPanoPictureUrl extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetPanoPictureUrl", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetPanoPictureUrl.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetPanoPictureUrl.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetPanoPictureUrl.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		/**
		 * If deviceId is null, Gson's default serialization drops it, so the request goes out as
		 * {} rather than with a null value.
		 */
		public String deviceId;
	}
	
	public static class ResponseData{
        public String url;
        /**
         * Created up front, so a reply without contentEncrypt still yields an object whose three
         * strings are null, and callers can read them without checking the holder first.
         */
        public ContentEncrypt contentEncrypt = new ContentEncrypt();
        
        public static class ContentEncrypt{
            public String encryptMode;
            public String keyMode;
            public String ruleVersion;
        }
	}
}
