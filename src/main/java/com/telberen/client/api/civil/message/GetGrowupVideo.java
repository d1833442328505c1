/*
 * Asks civil.message.GetGrowupVideo for one recordId and decodes a single url string from the
 * reply.
 */
package com.telberen.client.api.civil.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetGrowupVideo extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * A long primitive, so it is always sent, as 0 when not set.
         */
        public long recordId;
    }

    public static class ResponseData {
        /**
         * Left null when the reply has no url key.
         */
        public String url;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jo) {
            Gson gson = new Gson();
            try {
                // On failure the exception is only printed and data stays null, so readers of
                // data.url must check data first.
                data = gson.fromJson(jo.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.message.GetGrowupVideo", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
