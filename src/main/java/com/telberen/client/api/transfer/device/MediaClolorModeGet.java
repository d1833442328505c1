/*
 * Sends a device id and a channelId string to /device/night/vision/query and reads one status
 * string back. The third buildSaasApi argument matches MediaClolorModeSet's, which writes to the
 * matching config path.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class MediaClolorModeGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.MediaClolorModeGet", new Gson().toJson(data),
            "1024954");
    }

    public static class RequestData {
        public final String url = "/device/night/vision/query";
        public String deviceId;
        public static class Content {
            /**
             * Sent as a string; with it unset content goes out as {}.
             */
            public String channelId;
        }
        public Content content = new Content();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // The JSONObject is re-serialized and mapped by key name; only status is kept, and
                // a JsonParseException leaves data null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public String status;
    }

}
