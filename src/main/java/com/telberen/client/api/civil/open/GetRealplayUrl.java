/*
 * Requests a live-play resource for one device channel as a civil API call. build sends data as
 * Gson JSON under "civil.open.GetRealplayUrl" via buildCivilApi. The Response from createResponse
 * parses the reply into ResponseData, whose single field is resource.
 */
package com.telberen.client.api.civil.open;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class GetRealplayUrl extends CivilApiRequest {
    public RequestData data = new RequestData();
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildCivilApi("civil.open.GetRealplayUrl", new Gson().toJson(data));
    }
    public static class RequestData {
        public String accessToken;
        public String deviceId;
        /**
         * channelId is sent as a String, unlike the int channelId that GetDevices returns.
         */
        public String channelId;
        /**
         * streamId is a primitive and is always sent, as 0 when not set.
         */
        public int streamId;
    }
    public static class ResponseData {
        public String resource;
    }
    public static class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
