/*
 * Asks for a device's storage to be formatted and reads back a status string. build() serializes
 * data with deviceId and url for buildSaasApi, and parseData in the Response from createResponse()
 * fills ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class StorageFormat extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public StorageFormat.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // status stays null when the reply lacks it. On a JsonParseException the whole of
                // data stays null after the trace is printed.
                this.data = gson.fromJson(objData.toString(), StorageFormat.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String status;

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/storage/format";


    }


    public StorageFormat.RequestData data = new StorageFormat.RequestData();


    public StorageFormat() {
    }

    @Override
    public boolean build() {
        // A deviceId left null is dropped by Gson's default null handling, so the JSON then holds
        // only url.
        return buildSaasApi("transfer.device.StorageFormat", new Gson().toJson(data), "922583");
    }

    @Override
    public TelberenResponse createResponse() {
        return new StorageFormat.Response();
    }
}
