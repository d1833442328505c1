/*
 * Sends a device id, a channelId and a status string to /device/night/vision/config; the reply is
 * parsed into a ResponseData that carries no value to read. Status goes out as whatever string the
 * caller sets, without checking.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class MediaClolorModeSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.MediaClolorModeSet", new Gson().toJson(data),
            "1024954");
    }

    public static class RequestData {
        public final String url = "/device/night/vision/config";
        public String deviceId;
        public static class Content {
            public String channelId;
            /**
             * Null values are left out, e.g. with status unset and channelId "1", content is
             * {"channelId":"1"}.
             */
            public String status;
        }
        public Content content = new Content();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        /**
         * A non-null data only shows that Gson could map the reply.
         */
        public int _nouse;
    }

}
