/*
 * Sends an order number together with a token, a payer ID and a custom value to
 * strategy.pay.CloudStoragePaypalConfirm. The reply carries no fields that the code reads. The
 * request and response follow the same Gson round trip as the other calls in this package.
 */
package com.telberen.client.api.strategy.pay;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStoragePaypalConfirm extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public Response() {}
        public void parseData(JSONObject dataObj) {

            Gson gson = new Gson();
            try {
                // Gson ignores keys that ResponseData lacks, so any JSON object parses. Only a
                // JsonParseException leaves data null.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Nothing reads this field. If the reply lacks the key, it stays 0.
         */
        public int _nouse;
    }

    public static class RequestData {
        public String orderNo;                                                   //订单号
        public String token;                                                     //Paypay跳转签名
        public String payerId;                                                   //支付者Paypay ID
        /**
         * Any of these four strings left null is dropped from the body, so the body holds only the
         * fields that were set.
         */
        public String custom;                                                    //透传自定义参数 ( 用于跳转 )
    }

    public TelberenResponse createResponse(){
        return new Response();
    }

    public RequestData data = new RequestData();
    public CloudStoragePaypalConfirm() { }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // For example, with orderNo "A1" and payerId "P" set, the body is
        // {"orderNo":"A1","payerId":"P"}.
        return buildSaasApi("strategy.pay.CloudStoragePaypalConfirm", gson.toJson(data), "999009");
    }
}
