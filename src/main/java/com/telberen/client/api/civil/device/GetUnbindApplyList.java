/*
 * Lists unbind applications. build sends a body holding only a placeholder under
 * civil.device.GetUnbindApplyList. The Response parses the reply's applies array, where each
 * element gives an apply id, a device code, a status and two times.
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
 *               GetUnbindApplyList
 *
 *    1、   获取解绑申请列表
2、参数说明
请求参数：
   _nouse        int          //mandatory 占位无用
返回参数：
   applies 数组
applyId              long //申请单号
deviceCode           String //设备编号
status               int//状态 0 , 审核中, 1 驳回、2 审核通过 3.强制解绑
updateTime           long //最后一次申请的时间
startTime            long //开始申请的时间
3、注意事项：


 * 
 */
public class GetUnbindApplyList extends CivilApiRequest {
	
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetUnbindApplyList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetUnbindApplyList.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetUnbindApplyList.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetUnbindApplyList.ResponseData.class);
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		/**
		 * The only request field. As a primitive int it is always serialized, so the body is
		 * {"_nouse":0} unless it is changed.
		 */
		public int _nouse;
	}
	
	public static class ResponseData{
        public List<AppliesElement> applies = new ArrayList<AppliesElement>();
        
        public static class AppliesElement {
            /**
             * A long, the same type as the applyId that GetUnbindApplyInfo's RequestData sends.
             */
            public long applyId;
            public String deviceCode;
            public int status;
            public long updateTime;
            public long startTime;
        }
	}
}
