/*
 * Polls how far an AP upgrade has got. build() serializes deviceId and apId into the
 * "things.ap.GetApUpgradeProgress" request. The Response from createResponse() fills ResponseData
 * with status, percent and version taken from the reply.
 */
package com.telberen.client.api.things.ap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取AP升级进度
 */
public class GetApUpgradeProgress  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.ap.GetApUpgradeProgress";
        ret = buildSaasApi(method, strData, "788045");

        return ret;
    }
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
    	//响应数据
    	public ResponseData data;
    	//解析Json数据
        public void parseData(JSONObject jData){
            Gson gson = new Gson();
            try {
            	this.data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every field here is a String, so percent arrives as text such as "45" and must be parsed by
     * the caller before any arithmetic. A JSON number in the reply is read by Gson into the field
     * as its text form.
     */
    public static class ResponseData {
		/**
		 * 升级状态
		 */
		public String status;

		/**
		 * 百分比 
		 */
		public String percent;

		/**
		 * 升级成功后的版本号
		 */
		public String version;
    }

    public static class RequestData {
		/**
		 * 设备ID
		 */
		public String deviceId;

		/**
		 * 网关ID
		 */
		public String apId;
    }
}
