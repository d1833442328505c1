/*
 * Requests a stream address for one device channel. Callers fill data first, because build
 * serializes it with Gson at that moment and hands the JSON to buildCivilApi under
 * civil.device.GetDeviceStream, so later changes to data are not sent. createResponse supplies a
 * fresh Response, and its parseData maps the reply onto ResponseData.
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
 *               GetDeviceStream
 *
 *1、     获取设备直播流地址。
2、     参数说明：
请求参数：
      deviceId        String          //mandatory设备Id
      channelId  					   String          //mandatory设备通道Id
      recordFile  					            String          //mandatory录像文件名
      type          String          //录像类型，TIME/EVENT/ALL
      streamId      	             int               //码流id
protocol        String          //推流协议, RTMP/FLV/HLS

返回参数：
      "url"：//  推流地址
3、     注意事项：


 * 
 */
public class GetDeviceStream extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetDeviceStream", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetDeviceStream.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetDeviceStream.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetDeviceStream.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				// A malformed or mistyped reply only prints the stack trace, so data keeps its
				// earlier value, which is null on a fresh Response.
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String deviceId;
        public String channelId;
        public String recordFile;
        public String type;
        /**
         * Primitive, so Gson always serializes it: an unset streamId goes out as 0, while a null
         * String field is left out.
         */
        public int streamId;
        public String protocol;
	}
	
	public static class ResponseData{
		public String url;
	}
}
