/*
 * Asks civil.share.QueryShareStrategyOrderState for an order's state by orderId. The state comes
 * back as a single string. build serialises data for buildCivilApi under the method name. The
 * Response from createResponse holds the decoded state.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class QueryShareStrategyOrderState extends CivilApiRequest {
    public static class RequestData {

        /**
         * If left null, Gson drops this key, so the request body becomes {}.
         */
        public String orderId;

    }

    public RequestData data;
    
    public QueryShareStrategyOrderState() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.QueryShareStrategyOrderState", gson.toJson(data));
    }
    
    public static class ResponseData {

        /**
         * The state is kept as a raw string, and this code does not check its value.
         */
        public String state;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // On a parse error, data stays null and the trace is printed below.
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
