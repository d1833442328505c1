/*
 * Sends a device id to /device/light/status/config and reads a status string back. RequestData
 * holds only url and deviceId, so the JSON body has those two keys at most.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class LightStatusSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.LightStatusSet",
            new Gson().toJson(data), "1012389");
    }

    public static class RequestData {
        public final String url = "/device/light/status/config";
        /**
         * Dropped by Gson when null, leaving {"url":"/device/light/status/config"}.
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
         * Parsed the same way as in LightStatusGet: null if absent or if mapping fails.
         */
        public String status;
    }

}
