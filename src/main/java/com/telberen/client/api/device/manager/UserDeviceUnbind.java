/*
 * Builds the device.manager.UserDeviceUnbind call from a device id and three delete options,
 * serialized with Gson in build(). createResponse() returns the Response whose parseData reads the
 * reply.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceUnbind extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;
        /**
         * These options are strings, not booleans, so they are sent as JSON strings, and only when
         * set.
         */
        public String deleteCloudStorage;
        public String deleteCloudAlarms;
        public String deleteCloudRecords;
    }

    public static class ResponseData {
        /**
         * A well-formed reply always gives a non-null ResponseData, with this int 0 if its key is
         * absent.
         */
        public int _nouse;
    }

    public RequestData data;

    public UserDeviceUnbind() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        return this.buildSaasApi("device.manager.UserDeviceUnbind", gson.toJson(data), "1214469");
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
                // Parse failures are only printed, so a null data is the sole sign that the reply
                // could not be read.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
