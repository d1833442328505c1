/*
 * Wraps "device.live.UpdatePublicLive", which takes the same three request fields as
 * CreatePublicLive and returns a page string. build() serializes data into the call, and
 * createResponse() gives the Response that fills ResponseData from the reply.
 */
package com.telberen.client.api.device.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UpdatePublicLive extends SaasApiRequest {
    public UpdatePublicLive.RequestData data = new UpdatePublicLive.RequestData();
    public boolean build() {
        return this.buildSaasApi("device.live.UpdatePublicLive", new Gson().toJson(this.data), "808782");
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * A primitive, so Gson always writes it; leaving it unset sends publicTime as 0.
         */
        public long publicTime;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public String page;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // ResponseData here resolves to this class's own nested type, not the same-named
                // types in the other request classes.
                this.data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    public TelberenResponse createResponse() {
        return new UpdatePublicLive.Response();
    }

}
