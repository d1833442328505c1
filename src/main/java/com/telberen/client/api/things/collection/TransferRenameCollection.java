/*
 * Renames a cruise point through the civil path. build() serializes deviceId and a nested
 * transferContent holding the int channelId, oldName and newName, and passes it with
 * "things.collection.TransferRenameCollection" to buildCivilApi. The Response from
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
 * 巡航点重命名
 */
public class TransferRenameCollection  extends CivilApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.TransferRenameCollection";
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
		 * The names sit one level below deviceId. Channel 2 renaming "p1" to "gate" sends
		 * {"deviceId":"d1","transferContent":{"channelId":2,"oldName":"p1","newName":"gate"}}.
		 */
		public static class TransferContent {
			/**
			 * 通道号
			 */
			public int channelId;

			/**
			 * 原来的名字
			 */
			public String oldName;

			/**
			 * 新的名字
			 */
			public String newName;
		}

		/**
		 * Callers set values on this instance rather than replacing it. If it were set to null,
		 * Gson would drop the whole transferContent key.
		 */
		public TransferContent transferContent = new TransferContent();
    }
}
