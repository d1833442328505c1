/*
 * Switches a device's sound-and-light alarm. build() serializes deviceId and the sound value into
 * the "things.ap.SetApAlarmSound" request. The Response built by createResponse() parses a reply
 * that carries no payload.
 */
package com.telberen.client.api.things.ap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设置声光告警状态
 */
public class SetApAlarmSound  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.ap.SetApAlarmSound";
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

    /**
     * sound has the same String type as the value GetApAlarmSound returns. Left null, it is
     * dropped from the JSON under Gson's defaults, so the request then carries only deviceId.
     */
    public static class RequestData {
		/**
		 * 设备ID
		 */
		public String deviceId;

		/**
		 * 设置声音报警
		 */
		public String sound;
    }
}
