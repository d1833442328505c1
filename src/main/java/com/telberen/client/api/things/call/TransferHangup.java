/*
 * Hangs up a call. build() turns deviceId and channelId into JSON, gives it with
 * "things.call.TransferHangup" to buildCivilApi and returns that call's boolean unchanged.
 * createResponse() yields the Response that decodes the empty reply.
 */
package com.telberen.client.api.things.call;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 呼叫挂断
 */
public class TransferHangup  extends CivilApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        // Gson maps field names straight to JSON keys, so renaming channelId would change the key
        // sent. With deviceId "d1" and channelId "2" the body is
        // {"deviceId":"d1","channelId":"2"}.
        String strData = new Gson().toJson(data);
        String method = "things.call.TransferHangup";
        ret = buildCivilApi(method, strData);

        return ret;
    }
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends CivilApiResponse {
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
		 * 电话ID
		 */
		public String channelId;
    }
}
