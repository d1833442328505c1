/*
 * Sends the order.info.OrderBindDev call, which carries an order ID together with a channel or
 * device ID and a type code, and parses a reply whose body holds no used data. build() turns the
 * public data object into JSON with Gson and passes it to buildSaasApi. createResponse() gives the
 * Response used to read the reply.
 */
package com.telberen.client.api.order.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class OrderBindDev extends SaasApiRequest {

    public OrderBindDev() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("order.info.OrderBindDev", new Gson().toJson(data), "813150");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String orderId;
        /**
         * All four fields are Strings, so under Gson's default settings any left null are dropped
         * from the JSON rather than sent as null.
         */
        public String type;                     //1: 表示通道 2：设备 3：通道云上存储

        public RequestData(){

        }
    }


    /**
     * 响应数据类
     */
    public static class Response extends SaasApiResponse {
        //网络返回的响应json的data部分内容
        public ResponseData data;

        @Override
        public void parseData(JSONObject payload) {
            Gson gson = new Gson();
            try {
                // Only the placeholder field can be filled here. A parse failure is printed and
                // leaves data null.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;              //占位字段，可忽略

        public ResponseData(){

        }
    }

}
