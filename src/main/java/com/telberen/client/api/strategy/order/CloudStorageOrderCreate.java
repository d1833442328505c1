/*
 * Creates a cloud-storage order for one device channel through
 * strategy.order.CloudStorageOrderCreate. The request carries the amount, the currency, payment
 * details and a list of goods. The reply returns an orderNo, and the other calls in this package
 * take that kind of value as their request key.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudStorageOrderCreate extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public Response() {}
        public void parseData(JSONObject dataObj) {

            Gson gson = new Gson();
            try {
                // If parsing fails, data stays null, so callers must check it before reading
                // orderNo.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        public String orderNo;
    }

    public TelberenResponse createResponse(){
        return new Response();
    }

    public static class RequestData {
        public String deviceId;                                            //设备ID
        public String channelId;                                           //通道ID
        /**
         * The amount is sent as a JSON number. For example, 9.9 goes out as 9.9, and an unset
         * amount goes out as 0.0.
         */
        public double orderAmount;                                         //订单金额
        public String currency;                                            //货币名称
        public String currencySymbol;                                      //货币简写
        public String orderTimestamp;                                      //订单提交时间戳
        public String itemName;                                            //描述
        public String localOrderTime;                                      //本地下单时间
        public String language;                                            //语言
        /**
         * Gson always writes primitive fields, so an unset payAppId is still sent as 0 rather than
         * left out.
         */
        public int payAppId;                                               //支付应用id
        public String returnUrl;                                           //回调地址
        public String cancelUrl;                                           //取消地址
        public String stripeToken;                                         //stripe令牌

        public static class GoodListElement {
            public int goodId;
            public String goodName;
            /**
             * If no count is set, goodNum is sent as 0.
             */
            public int goodNum;
        }

        /**
         * The list starts empty rather than null, so with no goods added the body still holds
         * "goodList":[].
         */
        public List<GoodListElement> goodList = new ArrayList<>();
    }

    public RequestData data = new RequestData();
    public CloudStorageOrderCreate() { }

    public boolean build() {
        Gson gson = new Gson();
        // Only values set before this call are sent. Null strings are dropped, so an unset
        // stripeToken adds no key at all.
        return buildSaasApi("strategy.order.CloudStorageOrderCreate", gson.toJson(data), "1009749");
    }
}
