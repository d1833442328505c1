/*
 * Reads the details of one unbind application. build sends the applyId as JSON under
 * civil.device.GetUnbindApplyInfo. The Response maps the reply to the device code plus a
 * statusList that records each status entry with its time and explanation.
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
 *               GetUnbindApplyInfo
 *
 * 1、   获取解绑申请信息
2、参数说明
请求参数：
   applyId        long          //mandatory 申请单号
返回参数：
   deviceCode                              String //设备编号
   statusList 数组                 //状态列表
status                              int//状态 0 , 审核中, 1 驳回、2 审核通过 3.强制解绑
time                               long//开始时间
explain                           String//驳回理由
3、注意事项：


 * 
 */
public class GetUnbindApplyInfo extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetUnbindApplyInfo", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetUnbindApplyInfo.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetUnbindApplyInfo.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetUnbindApplyInfo.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		/**
		 * A long, so Gson writes it as a plain JSON number, and an unset value goes out as 0.
		 */
		public long applyId;
	}
	
	public static class ResponseData{
        public String deviceCode;
        /**
         * Holds one element per status entry, in the order the reply lists them. Status codes stay
         * raw ints, and explain is null where the reply gives none.
         */
        public List<StatusListElement> statusList = new ArrayList<StatusListElement>();
        
        public static class StatusListElement {
            public int status;
            public long time;
            public String explain;
        }
	}
}
