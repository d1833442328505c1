/*
 * Wraps "device.manager.DeviceTagInfoGet". Only a deviceId is sent, and the reply's deviceId, imei
 * and code strings are mapped into ResponseData. build() serializes data, and createResponse()
 * provides the Response that parses the reply.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceTagInfoGet extends SaasApiRequest {
    public RequestData data = new RequestData();


    public boolean build() {
        return this.buildSaasApi("device.manager.DeviceTagInfoGet", new Gson().toJson(this.data), "1169194");
    }

    public static class RequestData {
        /**
         * This is the only request field, so if it is null Gson sends an empty JSON object, {}.
         */
        public String deviceId;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public String deviceId;
        public String imei;
        public String code;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public DeviceTagInfoGet.ResponseData data;

        public Response() {
        }

        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();

            try {
                // Keys missing from the reply leave the matching strings null. Malformed JSON is
                // printed and leaves data null.
                this.data = gson.fromJson(jsonData.toString(), DeviceTagInfoGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public TelberenResponse createResponse() {
        return new DeviceTagInfoGet.Response();
    }

}
