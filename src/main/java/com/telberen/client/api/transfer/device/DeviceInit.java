/*
 * Sends only a device id to /device/init; the reply is mapped onto a ResponseData with no field
 * worth reading, so a non-null data only signals that parsing succeeded.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceInit extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        // The request body is data as JSON, e.g. {"url":"/device/init","deviceId":"d1"} for
        // deviceId d1.
        return buildSaasApi("transfer.device.DeviceInit", new Gson().toJson(data), "1137389");
    }

    public static class RequestData {
        public final String url = "/device/init";
        public String deviceId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught; the stack trace is printed and data stays
                // null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        public int _nouse;
    }

}
