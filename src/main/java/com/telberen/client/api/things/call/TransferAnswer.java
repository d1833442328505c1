/*
 * Answers a call on a device channel. build() serializes deviceId and channelId and passes them
 * with "things.call.TransferAnswer" to buildCivilApi, which, unlike the SaaS requests, takes no
 * third argument. The Response from createResponse() parses a reply with no payload.
 */
package com.telberen.client.api.things.call;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 设备应答
 */
public class TransferAnswer  extends CivilApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.call.TransferAnswer";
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

    /**
     * _nouse only gives Gson a target. It stays 0 unless the reply has a key of that exact name,
     * so success cannot be judged from anything in data.
     */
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
		 * 通道ID
		 */
		public String channelId;
    }
}
