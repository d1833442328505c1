/*
 * Sends a device id and a content.index string to /device/searchlight/time/config; the reply is
 * parsed but holds nothing to read. The fixed third argument to buildSaasApi matches
 * LightTimeGet's.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class LightTimeSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override public TelberenResponse createResponse() {
        return new Response();
    }

    @Override public boolean build() {
        return buildSaasApi("transfer.device.LightTimeSet", new Gson().toJson(data),
            "973475");
    }

    public static class RequestData {
        public final String url = "/device/searchlight/time/config";
        public String deviceId;
        public static class Content {
            /**
             * Kept as a string, so a number must be given as text, e.g. "1", and is sent as a JSON
             * string, not a number.
             */
            public String index;
        }
        public Content content = new Content();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {
        /**
         * Stays 0 unless the reply holds a key with this exact name.
         */
        public int _nouse;
    }

}
