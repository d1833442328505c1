/*
 * Retrieves the recording pull plan of a device channel. build sends data as JSON for
 * civil.device.GetPullRecordPlan via buildCivilApi. The Response from createResponse parses the
 * reply into top-level limitTime and upstream values plus a rules list.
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
 *               GetPullRecordPlan
 *
 *     1、     拉取录像计划。
2、参数说明
请求参数：
   deviceId        String          //mandatory设备Id
   channelId           String          //mandatory设备通道Id

返回参数：
   limitTime          int
   rules 数组
   type        int
   stream         int
   pullTime   String
   beginTime       String
   endTime         String
   period          String
   upstream      int
3、注意事项：


 * 
 */
public class GetPullRecordPlan extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetPullRecordPlan", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetPullRecordPlan.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetPullRecordPlan.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetPullRecordPlan.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String deviceId;
		/**
		 * A String, so callers pass the channel number in text form, for example "0".
		 */
		public String channelId;
	}
	
	public static class ResponseData{
        /**
         * limitTime and upstream are primitives, so when the reply omits them they read 0, the
         * same as a returned zero.
         */
        public int limitTime;
        public int upstream;
        /**
         * Keeps the initial empty list when rules is absent. Each RulesElement holds numeric type
         * and stream codes alongside its times and period, which are left as unparsed strings.
         */
        public List<RulesElement> rules = new ArrayList<RulesElement>();
        
        
        public static class RulesElement {
            public int type;
            public int stream;
            public String pullTime;
            public String beginTime;
            public String endTime;
            public String period;
        }
	}
}
