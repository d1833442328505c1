/*
 * Sends a device id and a content.type string to /device/scenemode/config and reads back a single
 * time string. Callers fill data, then build() serializes it; the reply goes through
 * Response.parseData into ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DefenceSceneModeSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.DefenceSceneModeSet", new Gson().toJson(data), "1081481");
    }

    public static class RequestData {
        public final String url = "/device/scenemode/config";
        public String deviceId;
        public static class Content {
            public String type;
        }
        /**
         * With type unset the request carries "content":{}, since Gson omits the null field but
         * keeps the object.
         */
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
         * Left null when the reply has no time key or parsing fails.
         */
        public  String time;
    }

}
