/*
 * Builds the device.pano.GetPanoScanProgress call for one deviceId and reads back an integer
 * percent. build() takes the JSON at call time, and parseData in the Response from
 * createResponse() maps the reply.
 */
package com.telberen.client.api.device.pano;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetPanoScanProgress extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;
    }

    public static class ResponseData {
        /**
         * This field defaults to 0, so a reply without percent looks the same as one reporting 0.
         */
        public int percent;
    }

    public RequestData data;

    public GetPanoScanProgress() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        return this.buildSaasApi("device.pano.GetPanoScanProgress", gson.toJson(data), "773091");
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
                // Gson's int handling rejects a fractional value such as 12.5 with a
                // JsonSyntaxException, which is caught here and printed, so data stays null.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
