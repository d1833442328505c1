/*
 * Sends the "things.ap.ExecuteApUpgrade" call. The caller fills data, and build() turns it into
 * JSON and hands it with the method name to buildSaasApi. createResponse() then supplies the
 * Response whose parseData maps the reply into ResponseData.
 */
package com.telberen.client.api.things.ap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 执行AP升级
 */
public class ExecuteApUpgrade  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        // data is serialized at this moment, so its fields must be set before build(). Under Gson
        // defaults a null field is left out: deviceId "d1", apId "a1" and packageUrl null give
        // {"deviceId":"d1","apId":"a1"}.
        String strData = new Gson().toJson(data);
        String method = "things.ap.ExecuteApUpgrade";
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

    public static class ResponseData {
		/**
		 * 空数据
		 */
		public int _nouse;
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

		/**
		 * APP升级的URL地址
		 */
		public String packageUrl;
    }
}
