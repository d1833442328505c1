/*
 * Turns a device channel to a saved cruise point. build() serializes deviceId, channelId and name
 * flat under "things.collection.TurnCollection" and gives "776558" to buildSaasApi, as
 * DeleteCollection and RenameCollection also do. The Response from createResponse() parses the
 * empty reply.
 */
package com.telberen.client.api.things.collection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 转到巡航点
 */
public class TurnCollection  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.TurnCollection";
        ret = buildSaasApi(method, strData, "776558");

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
            	// A reply that fails to parse only prints a stack trace, so data stays null on a
            	// fresh Response. Because ResponseData holds just _nouse, reading it gives no sign
            	// of success.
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
		 * 通道号
		 */
		public String channelId;
		/**
		 * 巡航点名字
		 */
		public String name;
    }
}
