/*
 * Asks strategy.pay.CloudStoragePayStatusGet for the payment state of one order number. The reply
 * comes back as a single integer code.
 */
package com.telberen.client.api.strategy.pay;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStoragePayStatusGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public Response() {}
        public void parseData(JSONObject dataObj) {

            Gson gson = new Gson();
            try {
                // If parsing fails, data stays null, so callers must check data before reading
                // payStatus.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * If the key is absent, the value reads as 0, which is outside the listed codes 1 to 9.
         */
        public int payStatus;                          //支付状态：1:未支付，2:支付成功，3:支付失败，4:订单取消，5:已购买的商品过期，6:未选择追加时取消，7:orderNo重复，8:创建订单失败，9：已删除 ( 服务商云存储订单状态 )
    }

    public static class RequestData {
        public String orderNo;                                              //订单号
    }

    public TelberenResponse createResponse(){
        return new Response();
    }

    public RequestData data = new RequestData();
    public CloudStoragePayStatusGet() { }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body holds only the order number, for example {"orderNo":"A1"}. With orderNo unset,
        // the body is {}.
        return buildSaasApi("strategy.pay.CloudStoragePayStatusGet", gson.toJson(data), "999009");
    }
}
