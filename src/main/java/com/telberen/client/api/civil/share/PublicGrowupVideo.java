/*
 * Sends a single recordId to civil.share.PublicGrowupVideo and gets back a pageUrl. build
 * serialises the request and passes it with the method name to buildCivilApi. createResponse
 * provides the Response that parses the reply.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class PublicGrowupVideo extends CivilApiRequest {
    public static class RequestData {

        /**
         * This is a primitive long, so an unset value still goes out as "recordId":0.
         */
        public long recordId;

    }

    public RequestData data;
    
    public PublicGrowupVideo() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The result is buildCivilApi's return value, passed through unchanged.
        return this.buildCivilApi("civil.share.PublicGrowupVideo", gson.toJson(data));
    }
    
    public static class ResponseData {

        /**
         * This is null if the reply has no pageUrl key.
         */
        public String pageUrl;

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // A JsonParseException is printed and swallowed, and data is left null.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
