/*
 * Pass-through request: the caller gives the API method name and JSON text, and the response keeps
 * the raw body text rather than mapping individual fields.
 */
package com.telberen.client;

import org.json.JSONObject;

public class CivilTransparent extends CivilApiRequest {
    public static class RequestData {
        public String method;        
        public String jsonString;
    }

    public static class ResponseData {
        public String jsonString;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data = new ResponseData();

        @Override
        public void parseData(JSONObject dataJson) {
            // Stores the whole reply body, envelope included, not just the dataJson object.
            data.jsonString = getBody();
        }
    }

    /**
     * TelberenClient's reflective request overload fills this public field by name with a caller's
     * RequestData.
     */
    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi(data.method, data.jsonString);
    }
}
