/*
 * Packages a civil.live.DelPublicLive call that sends only a token. Its ResponseData holds a
 * single _nouse field, so a bound reply exposes nothing else.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class DelPublicLive extends CivilApiRequest {


    public RequestData data = new RequestData();

    public static class Response extends CivilApiResponse {
        public ResponseData data;
        public void parseData(JSONObject jbody) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jbody.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * When token is null, Gson drops it from the JSON and build() sends an empty object {}.
         */
        public String token;
    }

    public static class ResponseData {
        public int _nouse;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.DelPublicLive", new Gson().toJson(data));
    }
}
