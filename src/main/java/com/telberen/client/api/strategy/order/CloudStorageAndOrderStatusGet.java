/*
 * Sends one order number to the strategy.order.CloudStorageAndOrderStatusGet call and reads back a
 * device ID, a channel ID and a status code. build() turns the data field into JSON with Gson. The
 * Response from createResponse maps the reply's data object onto ResponseData.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStorageAndOrderStatusGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public Response() {}
        public void parseData(JSONObject dataObj) {

            Gson gson = new Gson();
            try {
                // The JSONObject is turned back into text so that Gson can match its keys to
                // ResponseData fields by name. On a JsonParseException, data stays null.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        public String deviceId;                                             //主设备ID
        public String channelId;                                            //通道ID
        /**
         * If the reply has no orderStatus key, the field reads as 0, which is the same as the
         * first listed status.
         */
        public int orderStatus;                                             //鸡云盒管状态 （0:未开通，1:待支付，2:已支付，3:升级中，4:已取消
    }

    public static class RequestData {
        public String orderNo;                                              //已创建的订单号
    }

    public TelberenResponse createResponse(){
        return new Response();
    }

    public RequestData data = new RequestData();
    public CloudStorageAndOrderStatusGet() { }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Gson leaves out null fields, so an unset orderNo gives the body {} and orderNo "A1"
        // gives {"orderNo":"A1"}.
        return buildSaasApi("strategy.order.CloudStorageAndOrderStatusGet", gson.toJson(data), "999009");
    }
}
