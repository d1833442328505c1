/*
 * Removes named cruise points from one channel of a device. build() serializes deviceId, channelId
 * and the names list under "things.collection.DeleteCollection" via buildSaasApi. createResponse()
 * gives the Response that parses the empty reply.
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
 * 删除巡航点
 */
public class DeleteCollection  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.DeleteCollection";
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
     * names starts as an empty list, so with none added the JSON carries "names":[] rather than
     * dropping the key. Adding "a" and "b" yields "names":["a","b"] beside the string channelId.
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
		 * 删除的巡航点名字
		 */
		public List<String> names = new ArrayList<String>();
    }
}
