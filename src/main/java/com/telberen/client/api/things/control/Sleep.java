/*
 * Sends "things.control.Sleep" for one device: deviceId is the only request field, build
 * serializes it with Gson into the call, and the returned Response parses the reply into a
 * ResponseData.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class Sleep extends SaasApiRequest {

    public static class RequestData {
        /**
         * Gson skips null fields by default, so if this is never set the body built is just {}.
         */
        public String deviceId;
    }

    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            Gson gson = new Gson();
            try {
                // On malformed JSON the exception is only printed, and data keeps its previous
                // value, which is null for a fresh Response.
                data = gson.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public Sleep(){
        super();
    }

    @Override
    public boolean build() {
        return buildSaasApi("things.control.Sleep", new Gson().toJson(data), "857751");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
