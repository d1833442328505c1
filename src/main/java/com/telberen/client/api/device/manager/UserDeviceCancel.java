/*
 * Builds the device.manager.UserDeviceCancel call: the device id, a validCode and the two delete
 * options are serialized in build(). createResponse() provides the Response that parses the reply.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceCancel extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;
        /**
         * Like every field here, this string is sent only when non-null, because Gson omits nulls
         * by default.
         */
        public String validCode;
        public String deleteCloudAlarms;
        public String deleteCloudRecords;
    }

    public static class ResponseData {
        /**
         * For any well-formed reply object, parseData yields a non-null ResponseData, and this int
         * stays 0 when its key is absent.
         */
        public int _nouse;
    }

    public RequestData data;

    public UserDeviceCancel() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        return this.buildSaasApi("device.manager.UserDeviceCancel", gson.toJson(data), "973489");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();
            try {
                // Exceptions are printed and not rethrown, so a caller must check data for null to
                // detect a failed parse.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
