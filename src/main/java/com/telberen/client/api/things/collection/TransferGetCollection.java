/*
 * Lists cruise points through the civil path. build() serializes deviceId and a nested
 * transferContent with the int channelId under "things.collection.TransferGetCollection". The
 * Response from createResponse() maps the reply into ResponseData, which holds a channelId and a
 * list of points, each with a name and stayTime.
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
 * 显示巡航点名字
 */
public class TransferGetCollection  extends CivilApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.TransferGetCollection";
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
		 * Unlike GetCollection's element, this one has no picUrl, so Gson ignores any picture URL
		 * in the reply.
		 */
		public static class CollectionsElement {
			public String name;
			public int stayTime;
		}

		public int channelId;
		public List<CollectionsElement> collections = new ArrayList<CollectionsElement>();
    }

    public static class RequestData {
		/**
		 * 设备ID
		 */
		public String deviceId;

		public static class TransferContent {
			/**
			 * 通道号
			 */
			public int channelId;
		}

		/**
		 * Left at its defaults, transferContent still sends channelId 0, because an int field is
		 * never omitted.
		 */
		public TransferContent transferContent = new TransferContent();
    }
}
