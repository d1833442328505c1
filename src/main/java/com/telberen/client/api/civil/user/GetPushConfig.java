/*
 * Reads the push configuration for the appId set on data. The reply is a flat object, bound field
 * by field to ResponseData.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetPushConfig extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * When this is null, Gson leaves appId out of the request body, so the request sends {}.
         */
        public String appId;
    }

    @Override
    public boolean build() {
        return this.buildCivilApi("civil.user.GetPushConfig",
                new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class ResponseData {
        /**
         * If the reply has no status key this stays 0, which cannot be told apart from an explicit
         * 0.
         */
        public int status;
        public String pushType;
        public String sound;
        public String language;
        public String timeFormat;
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject root) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(root.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A failed parse is only printed, and data is then null for a fresh Response.
                e.printStackTrace();
            }
        }
    }
}
