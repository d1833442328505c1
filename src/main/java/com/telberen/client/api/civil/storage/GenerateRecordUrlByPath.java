/*
 * Asks civil.storage.GenerateRecordUrlByPath for a url by sending a record path and a type. The
 * request JSON comes from data in build(), and the reply's url is bound into ResponseData by
 * Response.parseData.
 */
package com.telberen.client.api.civil.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GenerateRecordUrlByPath extends CivilApiRequest {

    public static class RequestData{
        /**
         * Both strings are optional on the wire: a null value is not serialized at all.
         */
        public String recordPath;
        public String type;
    }
    public RequestData data = new RequestData();
    
    public static class ResponseData{
        /**
         * Null if the reply has no url key.
         */
        public String url;
    }
    public static class Response extends CivilApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject x) {
            Gson gson = new Gson();
            try {
                // A JsonParseException only prints a stack trace, leaving data null when this
                // Response has not parsed anything before.
                data = gson.fromJson(x.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.storage.GenerateRecordUrlByPath", new Gson().toJson(data));
    }
}
