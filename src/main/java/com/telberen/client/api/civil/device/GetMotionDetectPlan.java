/*
 * Fetches the motion-detection schedule of one camera channel. build serializes data with Gson for
 * civil.device.GetMotionDetectPlan and hands it to buildCivilApi. The Response created by
 * createResponse maps the reply's rules array onto RulesElement objects.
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
 *              GetMotionDetectPlan
 *
 * 1、     得到设备移动检测计划模板。
2、     参数说明：
请求参数：
      deviceId        String          //mandatory设备Id
      channelId           int          //mandatory设备的摄像头通道Id

返回参数：
      "rules" 计划规则数组
                  beginTime       String             //mandatory 计划生效开始时间
   endTime            String             //mandatory 计划生效结束时间
   period               String             //mandatory 计划生效周期
3、     注意事项：


 * 
 */
public class GetMotionDetectPlan extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetMotionDetectPlan", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetMotionDetectPlan.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetMotionDetectPlan.ResponseData obj;
			try {
				// The JSONObject is turned back into text so that Gson can bind it to the typed
				// classes. Any JsonParseException, which includes syntax errors and type
				// mismatches, leaves data unchanged.
				obj = gson.fromJson(jsonObject.toString(),
						GetMotionDetectPlan.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String deviceId;
        public int channelId;
	}
	
	public static class ResponseData{
		/**
		 * Each rule keeps its times and period as raw strings. Nothing here parses or validates
		 * them, so callers must interpret the format themselves.
		 */
		public List<RulesElement> rules = new ArrayList<RulesElement>();
		
		public static class RulesElement {
			public String beginTime;
			public String endTime;
			public String period;
		}
	}
}
