/*
 * Builds the device.pano.PanoLocationToPtz call from a deviceId and a pair of integer pano
 * coordinates. build() serializes them when it is called. The Response from createResponse()
 * parses the reply.
 */
package com.telberen.client.api.device.pano;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class PanoLocationToPtz extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;
        /**
         * Primitive ints are never null, so Gson always writes both coordinates. A request that
         * sets only deviceId still sends "panoX":0,"panoY":0.
         */
        public int panoX;
        public int panoY;
    }

    public static class ResponseData {
        /**
         * Any well-formed reply object yields a non-null ResponseData, with this int left at 0
         * when absent.
         */
        public int _nouse;
    }

    public RequestData data;

    public PanoLocationToPtz() {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();

        return this.buildSaasApi("device.pano.PanoLocationToPtz", gson.toJson(data), "773091");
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
                // Errors are printed and not propagated, so callers detect failure by a null data.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
            	e.printStackTrace();
            }
        }
    }
}
