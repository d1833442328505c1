/*
 * Lists the cruise points saved on a device channel. build() serializes deviceId and channelId
 * under "things.collection.GetCollection". The Response from createResponse() maps the reply's
 * collections array into CollectionsElement entries holding name, picUrl and stayTime.
 */
package com.telberen.client.api.things.collection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 显示巡航点名字
 */
public class GetCollection  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.GetCollection";
        ret = buildSaasApi(method, strData, "816256");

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
		 * Each array entry becomes one element. A missing stayTime becomes 0, and a missing name
		 * or picUrl stays null.
		 */
		public static class CollectionsElement {
			public String name;
			public String picUrl;
			public int stayTime;
		}

		/**
		 * Initialized empty, so a reply without a collections key still yields an empty list
		 * rather than null.
		 */
		public List<CollectionsElement> collections = new ArrayList<CollectionsElement>();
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
    }
}
