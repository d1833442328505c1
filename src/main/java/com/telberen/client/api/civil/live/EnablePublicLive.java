/*
 * Packages a civil.live.EnablePublicLive call carrying owner, ownerType, token and an enable flag.
 * build() serializes data via Gson for buildCivilApi, and parseData binds the reply to a
 * ResponseData that has only _nouse.
 */
package com.telberen.client.api.civil.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class EnablePublicLive extends CivilApiRequest {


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
        public String owner;
        /**
         * As a primitive, enable is always written, so an unset request sends "enable":false
         * rather than omitting the key.
         */
        public boolean enable;
        public String token;
        public String ownerType;
    }

    public static class ResponseData {
        public int _nouse;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public boolean build() {
        return buildCivilApi("civil.live.EnablePublicLive", new Gson().toJson(data));
    }
}
