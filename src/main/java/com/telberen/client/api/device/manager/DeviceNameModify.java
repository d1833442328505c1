/*
 * Wraps "device.manager.DeviceNameModify", which sends a new name for a device channel together
 * with a setToDevice string. build() serializes data, and createResponse() supplies the matching
 * Response, whose ResponseData holds only _nouse.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceNameModify extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        return buildSaasApi("device.manager.DeviceNameModify", new Gson().toJson(this.data), "1030784");
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String name;
        /**
         * This is a String rather than a boolean, so Gson sends whatever text is set. It drops the
         * key entirely when the value is null.
         */
        public String setToDevice;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public int _nouse;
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
                // Parse errors are printed, not rethrown, and data stays null.
                this.data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

}
