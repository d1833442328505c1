/*
 * Builds the device.pano.StartPanoScan call from a deviceId and a secretKey. The request is
 * serialized with Gson in build(), and createResponse() supplies the Response that parses the
 * reply.
 */
package com.telberen.client.api.device.pano;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class StartPanoScan extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;
        /**
         * When this is left null, Gson's defaults omit the key entirely instead of sending null.
         */
        public String secretKey;
    }

    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data;

    public StartPanoScan() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        // The JSON reflects the field values at this call, so changes to data after build() are
        // not included.
        return this.buildSaasApi("device.pano.StartPanoScan", gson.toJson(data), "816213");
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
                // A parse error is printed, and data remains null for a new Response.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
