/*
 * Queries a device's storage capacity. data.deviceId is set, build() serializes data for
 * buildSaasApi, and the Response from createResponse() binds the reply's totalBytes and usedBytes
 * in parseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class StorageCapacityGet extends SaasApiRequest {
    public static class Response extends SaasApiResponse {
        public StorageCapacityGet.ResponseData data;

        @Override
        public void parseData(JSONObject objData) {
            Gson gson = new Gson();
            try {
                // A reply {"totalBytes":1024,"usedBytes":256} yields those two longs. A missing
                // key leaves 0. A non-numeric value raises JsonParseException, which is printed
                // while data stays null.
                this.data = gson.fromJson(objData.toString(), StorageCapacityGet.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Declared long, so byte counts beyond the int range are held without overflow.
         */
        public long totalBytes;
        public long usedBytes;

    }

    public static class RequestData {
        public String deviceId;
        public final String url = "/device/storage/capacity";


    }


    public StorageCapacityGet.RequestData data = new StorageCapacityGet.RequestData();


    public StorageCapacityGet() {
    }

    @Override
    public boolean build() {
        return buildSaasApi("transfer.device.StorageCapacityGet", new Gson().toJson(data), "987823");
    }

    @Override
    public TelberenResponse createResponse() {
        return new StorageCapacityGet.Response();
    }
}
