/*
 * Builds the device.pano.GetPanoPictureUrl call for one deviceId and reads back a single url
 * string. The request is serialized in build(), and the Response from createResponse() reads the
 * reply in parseData.
 */
package com.telberen.client.api.device.pano;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetPanoPictureUrl extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;
    }

    public static class ResponseData {
        /**
         * This field stays null when the reply has no url key, even though parsing succeeds.
         */
        public String url;
    }

    public RequestData data;

    public GetPanoPictureUrl() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        // With deviceId unset, Gson's null skipping sends an empty JSON object, {}.
        return this.buildSaasApi("device.pano.GetPanoPictureUrl", gson.toJson(data), "773331");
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
                // JsonParseException is caught and printed, leaving data null on a fresh Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
