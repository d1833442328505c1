/*
 * Builds the things.alarmdevice.TransferGetApEelectric request, which asks for the charge level of
 * one ap on a device, and parses the reply. build serializes deviceId and apId with Gson. Both
 * start null and Gson omits null fields, so any left unset are absent from the JSON.
 */
package com.telberen.client.api.things.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class TransferGetApEelectric extends CivilApiRequest {

    @Override
    public boolean build() {
        return buildCivilApi("things.alarmdevice.TransferGetApEelectric", new Gson().toJson(data));
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        // ap key
        public String apId;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferGetApEelectric.Response();
    }

    /**
     * electric is an int, so a missing key leaves it 0, which cannot be told apart from a reported
     * level of 0.
     */
    public static class ResponseData {
        // 电量（百分制）
        public int electric;
    }
}
