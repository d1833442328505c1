/*
 * Sends a device id to /device/serialBoard/query and exposes the reply's status string as
 * data.status. The caller sets deviceId before build(), which serializes data once and passes it
 * to buildSaasApi.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceStatus extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.DeviceStatus", new Gson().toJson(data),
            "1179753");
    }

    public static class RequestData {
        public final String url = "/device/serialBoard/query";
        public String deviceId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // The whole JSONObject is turned back into text and mapped by key name; keys other
                // than status are ignored.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        /**
         * Null if the reply lacks status or parsing failed.
         */
        public String status;
    }

}
