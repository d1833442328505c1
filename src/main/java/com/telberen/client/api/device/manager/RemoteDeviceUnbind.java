/*
 * Builds the device.manager.RemoteDeviceUnbind call. Callers set the public data fields, and
 * build() serializes them with Gson and passes the JSON to buildSaasApi. createResponse() returns
 * a Response whose parseData maps the reply object onto ResponseData. Set the fields before
 * build(), because the JSON is captured at that call.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class RemoteDeviceUnbind extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;
        public String deleteCloudAlarms;
        public String deleteCloudRecords;
        public String channelId;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data;

    public RemoteDeviceUnbind() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        // Gson leaves out null fields by default, so an unset string such as channelId is absent
        // from the body. build() returns buildSaasApi's result unchanged.
        return this.buildSaasApi("device.manager.RemoteDeviceUnbind", gson.toJson(data), "1202782");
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
                // A malformed reply throws JsonParseException, which is only printed, so data
                // stays null on a fresh Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
