/*
 * Rejects an incoming call. build() serializes channelId and deviceId into the
 * "things.call.TransferRefuse" request through buildCivilApi. createResponse() provides the
 * Response that parses the empty reply.
 */
package com.telberen.client.api.things.call;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 设备拒绝
 */
public class TransferRefuse  extends CivilApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.call.TransferRefuse";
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
            	// jData is turned back into text and parsed again by Gson into ResponseData. Any
            	// JsonParseException is only printed, leaving data as it was, which is null on a
            	// fresh Response.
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
		 * 电话ID
		 */
		public String channelId;

		/**
		 * 设备ID
		 */
		public String deviceId;
    }
}
