/*
 * Turns a device channel to a saved cruise point through the civil path. build() serializes
 * deviceId and a nested transferContent with the int channelId and the point name under
 * "things.collection.TransferTurnCollection" and passes it to buildCivilApi. The Response from
 * createResponse() parses the empty reply.
 */
package com.telberen.client.api.things.collection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 转到巡航点
 */
public class TransferTurnCollection  extends CivilApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.TransferTurnCollection";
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
		 * With channel 3 and name "p1" the body is
		 * {"deviceId":"d1","transferContent":{"channelId":3,"name":"p1"}}. TurnCollection sends
		 * the same values flat, with channelId as a string.
		 */
		public static class TransferContent {
			/**
			 * 通道号
			 */
			public int channelId;
			/**
			 * 巡航点名字
			 */
			public String name;
		}

		public TransferContent transferContent = new TransferContent();
    }
}
