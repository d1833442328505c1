/*
 * Queries the state of one order through order.info.QueryOrderInfoByOrderId. The caller sets
 * orderId and type on data, and build() serializes that object with Gson for buildSaasApi.
 * Response.parseData then turns the returned payload into a ResponseData holding a single state
 * code.
 */
package com.telberen.client.api.order.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QueryOrderInfoByOrderId extends SaasApiRequest {

    public QueryOrderInfoByOrderId() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("order.info.QueryOrderInfoByOrderId", new Gson().toJson(data), "813152");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        public String orderId;              //订单编号
        /**
         * Sent as a JSON string, for example "2", not as a number.
         */
        public String type;                 //1:apk 2:wechat 3:alipay 4:ufovp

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
                // If the payload has no state key, state stays null. A JsonParseException is
                // printed and leaves data null.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Kept as a String, so comparisons against the listed codes must use strings such as "1",
         * not ints.
         */
        public String state;                //1 支付成功进行处理 2支付成功未处理 3 支付成功处理失败 4 支付失败 5支付失败退款处理中 6支付失败退款成功  7支付失败退款失败

        public ResponseData(){

        }
    }

}
