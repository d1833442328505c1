/*
 * Sends device, channel and strategy details to civil.share.RenewDevShareStrategy and gets back an
 * orderId and orderInfo, the same reply shape as CreateDevShareStrategy. build serialises data for
 * buildCivilApi. createResponse provides the Response that decodes the reply.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class RenewDevShareStrategy extends CivilApiRequest {
    public static class RequestData {

        /**
         * Null strings are left out of the JSON. shareNum and strategyListId are always sent, as 0
         * when unset.
         */
        public String channelId;

        public String deviceId;

        public int shareNum;

        /**
         * This request names the field strategyListId, where CreateDevShareStrategy sends
         * strategyId. The JSON key follows the field name exactly.
         */
        public long strategyListId;

        public String thirdPay;

    }

    public RequestData data;
    
    public RenewDevShareStrategy() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.RenewDevShareStrategy", gson.toJson(data));
    }
    
    public static class ResponseData {

        /**
         * Each string stays null if its key is missing from the reply.
         */
        public String orderId;

        public String orderInfo;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // A malformed reply throws JsonParseException, which is caught below, and data is
                // not assigned.
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
