/*
 * Asks the strategy.order.CloudStorageOrderCancel call to cancel one order, given its number. The
 * reply has no fields that the code reads.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CloudStorageOrderCancel extends SaasApiRequest {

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
         * Nothing reads this field. A reply without the _nouse key still parses and leaves it 0.
         */
        public int _nouse;
    }

    public static class RequestData {
        public String orderNo;                                     //订单号
    }

    public TelberenResponse createResponse(){
        return new Response();
    }

    public RequestData data = new RequestData();
    public CloudStorageOrderCancel() { }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body is the orderNo alone, for example {"orderNo":"A1"}. It is read from data each
        // time build() runs.
        return buildSaasApi("strategy.order.CloudStorageOrderCancel", gson.toJson(data), "999009");
    }
}
