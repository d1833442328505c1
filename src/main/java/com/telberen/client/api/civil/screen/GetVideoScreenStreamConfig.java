/*
 * Asks the civil.screen.GetVideoScreenStreamConfig method for four int settings named for one,
 * four, nine and sixteen screens. The request sends no real input. build serialises the
 * RequestData and passes it to buildCivilApi with the method name. The reply is decoded into the
 * Response that createResponse returns.
 */
package com.telberen.client.api.civil.screen;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetVideoScreenStreamConfig extends CivilApiRequest {
    public static class RequestData {

        /**
         * This field is never set, so the payload is always {"_nouse":0}.
         */
        public int _nouse;

    }

    public RequestData data;
    
    public GetVideoScreenStreamConfig() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.screen.GetVideoScreenStreamConfig", gson.toJson(data));
    }
    
    /**
     * Each field is filled from the reply key with the same name. A missing key leaves the field
     * at 0, so an absent value looks the same as a real 0.
     */
    public static class ResponseData {

        public int fourScreen;

        public int nineScreen;

        public int oneScreen;

        public int sixteenScreen;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                // This goes through the JSON text, so a malformed reply throws JsonParseException,
                // which is caught below.
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // After the trace is printed, data stays as it was, which is null for a new
                // Response.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
