/*
 * Asks for the state of one device's sound-and-light alarm. build() serializes data.deviceId into
 * the "things.ap.GetApAlarmSound" request. The Response created by createResponse() decodes the
 * reply's sound string into ResponseData.
 */
package com.telberen.client.api.things.ap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取声光告警状态
 */
public class GetApAlarmSound  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.ap.GetApAlarmSound";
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
            	// On a JsonParseException only the stack trace is printed, so data keeps its prior
            	// value, which is null for a Response fresh from createResponse(). Callers must
            	// therefore check data before reading sound.
            	this.data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
		/**
		 * 音数据
		 */
		public String sound;
    }

    public static class RequestData {
		/**
		 * 设备ID
		 */
		public String deviceId;
    }
}
