/*
 * Gets the redirect address for paying one order through
 * strategy.pay.CloudStoragePaypalJumpUrlGet. The request holds the order number, and the reply's
 * paypalJumpUrl is stored as plain text.
 */
package com.telberen.client.api.strategy.pay;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStoragePaypalJumpUrlGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public Response() {}
        public void parseData(JSONObject dataObj) {

            Gson gson = new Gson();
            try {
                // If parsing fails, data stays null, so callers must check data before reading
                // paypalJumpUrl.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * If the reply has no paypalJumpUrl key, this stays null even though data was parsed.
         */
        public String paypalJumpUrl;                                            //paypal跳转地址
    }

    public static class RequestData {
        public String orderNo;                                                  //订单号
    }

    public TelberenResponse createResponse(){
        return new Response();
    }

    public RequestData data = new RequestData();
    public CloudStoragePaypalJumpUrlGet() { }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body holds only the order number, for example {"orderNo":"A1"}. With orderNo unset,
        // the body is {}.
        return buildSaasApi("strategy.pay.CloudStoragePaypalJumpUrlGet", gson.toJson(data), "999009");
    }
}
