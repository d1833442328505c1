/*
 * Sends device, channel and strategy details to civil.share.CreateDevShareStrategy and gets back
 * an orderId and orderInfo. The caller fills data, then build turns it into JSON for buildCivilApi
 * along with the method name. The reply is parsed into the Response from createResponse.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class CreateDevShareStrategy extends CivilApiRequest {
    public static class RequestData {

        /**
         * By default Gson leaves out String fields that are still null. The int shareNum and the
         * long strategyId are always sent, as 0 when unset.
         */
        public String channelId;

        public String deviceId;

        public int shareNum;

        /**
         * If this is never assigned, the request carries "strategyId":0.
         */
        public long strategyId;

        public String thirdPay;

    }

    public RequestData data;
    
    public CreateDevShareStrategy() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.CreateDevShareStrategy", gson.toJson(data));
    }

    public static class ResponseData {

        /**
         * Both strings stay null when the reply lacks their keys.
         */
        public String orderId;

        public String orderInfo;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // A JsonParseException is only printed, so data may stay null.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
