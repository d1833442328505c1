/*
 * Renames a saved cruise point on a device channel. build() serializes deviceId, channelId,
 * oldName and newName into the "things.collection.RenameCollection" request with buildSaasApi. The
 * Response from createResponse() parses a reply that carries no payload.
 */
package com.telberen.client.api.things.collection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 巡航点重命名
 */
public class RenameCollection  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.RenameCollection";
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
     * All four values are Strings sent as they are. For example, deviceId "d1", channelId "1",
     * oldName "p1" and newName "door" give
     * {"deviceId":"d1","channelId":"1","oldName":"p1","newName":"door"}. A null value is dropped
     * by Gson rather than sent as null.
     */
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
		 * 原来的名字
		 */
		public String oldName;

		/**
		 * 新的名字
		 */
		public String newName;
    }
}
