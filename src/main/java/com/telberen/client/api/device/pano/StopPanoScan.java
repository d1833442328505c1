/*
 * Builds the device.pano.StopPanoScan call for one deviceId. build() serializes the request, and
 * the Response from createResponse() maps the reply in parseData.
 */
package com.telberen.client.api.device.pano;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class StopPanoScan extends SaasApiRequest {
    public static class RequestData {
        /**
         * If this stays null, Gson's null skipping makes the body an empty object, {}.
         */
        public String deviceId;
    }

    public static class ResponseData {
        /**
         * Holds one int that stays 0 when the reply lacks its key.
         */
        public int _nouse;
    }

    public RequestData data;

    public StopPanoScan() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        // build() returns buildSaasApi's result unchanged.
        return this.buildSaasApi("device.pano.StopPanoScan", gson.toJson(data), "773091");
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
                // A JsonParseException is only printed, so data is null after a failed parse of a
                // fresh Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
