/*
 * Deletes cruise points through the civil path. build() serializes deviceId plus a nested
 * transferContent holding channelId and names, and passes it with
 * "things.collection.TransferDeleteCollection" to buildCivilApi. The Response from
 * createResponse() parses the empty reply.
 */
package com.telberen.client.api.things.collection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 删除巡航点
 */
public class TransferDeleteCollection  extends CivilApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.TransferDeleteCollection";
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
		 * Unlike DeleteCollection, channelId here is an int nested inside transferContent and is
		 * sent as a bare number. Channel 1 with name "a" gives
		 * {"deviceId":"d1","transferContent":{"channelId":1,"names":["a"]}}.
		 */
		public static class TransferContent {
			/**
			 * 通道号
			 */
			public int channelId;

			/**
			 * 删除的巡航点名字
			 */
			public List<String> names = new ArrayList<String>();
		}

		/**
		 * Created eagerly so callers can set data.transferContent fields directly. An untouched
		 * one still sends channelId 0 and an empty names list.
		 */
		public TransferContent transferContent = new TransferContent();
    }
}
