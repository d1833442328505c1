/*
 * Adds a cruise point together with its settings and picture data. build() serializes the point
 * under "things.collection.SetCollection" and passes "817360" as the third buildSaasApi argument.
 * The Response from createResponse() reads the picUrl that the reply returns.
 */
package com.telberen.client.api.things.collection;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 添加巡航点
 */
public class SetCollection  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.collection.SetCollection";
        ret = buildSaasApi(method, strData, "817360");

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
		 * 图片前缀
		 */
		public String picUrl;
    }

    /**
     * bCruise and stayTime are primitives, so they are always serialized, as false and 0 when
     * unset, while name, cruiseName and pic are left out when null. pic travels as one String
     * inside the same JSON body as the other fields.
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

		/**
		 * 图片数据
		 */
		public String pic;
    }
}
