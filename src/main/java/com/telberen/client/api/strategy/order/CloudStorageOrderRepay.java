/*
 * Sends payment again for an existing order through strategy.order.CloudStorageOrderRepay. The
 * request has the same amount, currency and payment fields as CloudStorageOrderCreate, plus the
 * orderNo, but no goods list. The reply carries an orderNo.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStorageOrderRepay extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public Response() {}
        public void parseData(JSONObject dataObj) {

            Gson gson = new Gson();
            try {
                // If parsing fails, data stays null, so callers must check data before reading
                // orderNo.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * A reply without this key leaves orderNo null even when data itself was parsed.
         */
        public String orderNo;
    }

    public TelberenResponse createResponse(){
        return new Response();
    }

    public static class RequestData {
        /**
         * This key is what sets this request apart from the create request. If it is unset, Gson
         * leaves it out of the body entirely.
         */
        public String orderNo;                                         //订单号
        public String deviceId;                                        //设备ID
        public String channelId;                                       //通道ID
        /**
         * The amount goes out as a JSON number, for example 19.9. An unset amount is still sent as
         * 0.0.
         */
        public double orderAmount;                                     //订单金额
        public String currency;                                        //货币名称
        public String currencySymbol;                                  //货币简写
        public String orderTimestamp;                                  //订单提交时间戳
        public String itemName;                                        //描述
        public String localOrderTime;                                  //本地下单时间
        public String language;                                        //语言
        /**
         * An unset payAppId is sent as 0 because primitive fields are always written.
         */
        public int payAppId;                                           //支付应用id
        public String returnUrl;                                       //回调地址
        public String cancelUrl;                                       //取消地址
        public String stripeToken;                                     //stripe令牌
    }

    public RequestData data = new RequestData();
    public CloudStorageOrderRepay() { }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Fields are read from data when build() runs, so they must be set first. For example, if
        // only orderNo "A1" is set, the body is {"orderNo":"A1","orderAmount":0.0,"payAppId":0}.
        return buildSaasApi("strategy.order.CloudStorageOrderRepay", gson.toJson(data), "1009749");
    }
}
