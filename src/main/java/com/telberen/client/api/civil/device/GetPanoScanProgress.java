/*
 * Polls how far a panoramic camera's 360-degree scan has progressed. build sends the device id as
 * JSON under civil.device.GetPanoScanProgress, and each Response created for it parses percent
 * from the reply.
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
 *               GetPanoScanProgress
 *
 *    1、   获取全景摄像头的360度环绕扫描进度
2、参数说明
请求参数：
   data: JSON请求参数，包括如下字段：
      deviceId        String                        //mandatory设备Id

返回参数：
   percent      int                                  //当前的拍摄进度，完成拍摄则返回100
3、注意事项：


 * 
 */
public class GetPanoScanProgress extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetPanoScanProgress", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetPanoScanProgress.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetPanoScanProgress.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetPanoScanProgress.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String deviceId;
	}
	
	public static class ResponseData{
        /**
         * Stays 0 when the reply omits the key, so a 0 does not by itself prove that the scan has
         * begun.
         */
        public int percent;
	}
}
