/*
 * Wraps "device.manager.DevicePasswordUpdate", which sends a device id with a username and
 * password. build() serializes data into the call, and createResponse() returns the matching
 * Response, whose ResponseData holds only _nouse.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DevicePasswordUpdate extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        // The username and password go into the JSON as plain string fields, exactly as set;
        // nothing here transforms them.
        return this.buildSaasApi("device.manager.DevicePasswordUpdate", new Gson().toJson(this.data), "1045213");
    }

    public static class RequestData {
        public String deviceId;
        public String deviceUsername;
        public String devicePassword;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public int _nouse;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public DevicePasswordUpdate.ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data remains null; no exception
                // reaches the caller.
                this.data = gson.fromJson(jsonData.toString(), DevicePasswordUpdate.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public TelberenResponse createResponse() {
        return new DevicePasswordUpdate.Response();
    }

}
