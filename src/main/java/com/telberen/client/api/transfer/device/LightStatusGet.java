/*
 * Sends a device id to /device/light/status/query and exposes the reply's status string; the third
 * buildSaasApi argument is the same one LightStatusSet uses.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class LightStatusGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.LightStatusGet", new Gson().toJson(data),
            "1012389");
    }

    public static class RequestData {
        public final String url = "/device/light/status/query";
        /**
         * The only caller-set input; build() reads it when called, so set it first or the body
         * carries only url.
         */
        public String deviceId;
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
         * Null when the reply has no status key or the JSON could not be mapped.
         */
        public String status;
    }

}
