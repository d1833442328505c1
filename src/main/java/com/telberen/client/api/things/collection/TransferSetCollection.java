/*
 * Adds a cruise point through the civil path. build() serializes deviceId and a nested
 * transferContent with channelId, name, bCruise, stayTime and cruiseName under
 * "things.collection.TransferSetCollection" via buildCivilApi. The Response from createResponse()
 * parses the empty reply.
 */
package com.telberen.client.api.things.collection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 添加巡航点
 */
public class TransferSetCollection  extends CivilApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.TransferSetCollection";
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
		 * Unlike SetCollection, there is no pic field here and the reply carries no picUrl.
		 * channelId is an int, so it is sent as a number rather than a string.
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

			/**
			 * 是否是自动巡航点
			 */
			public boolean bCruise;

			/**
			 * 巡航点停留时间
			 */
			public int stayTime;

			/**
			 * 巡航点所在的巡航线名字
			 */
			public String cruiseName;
		}

		/**
		 * channelId, bCruise and stayTime are primitives, so an untouched transferContent still
		 * sends {"channelId":0,"bCruise":false,"stayTime":0}. The null name and cruiseName are
		 * dropped.
		 */
		public TransferContent transferContent = new TransferContent();
    }
}
