/*
 * Sends a device id to /device/doorlock/state/query and returns the reply's state string in
 * data.state; build() serializes the request data and createResponse supplies the matching parser.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DoorLockStateQuery extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.DoorLockStateQuery",
            new Gson().toJson(data), "1087593");
    }

    public static class RequestData {
        public final String url = "/device/doorlock/state/query";
        /**
         * Omitted from the JSON when null, so the request then holds only url.
         */
        public String deviceId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // If mapping fails the exception is printed, not rethrown, and data remains null,
                // so callers must null-check it.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public String state;
    }

}
