/*
 * Reads the pan-tilt position of a device's channels. build() serializes RequestData with Gson and
 * passes it to buildSaasApi with the operation name and a fixed code string. The Response parses
 * the reply into five doubles.
 */
package com.telberen.client.api.transfer.media;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 云台位置信息查询
 */
public class PtzLocationGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // channelId is a list of strings, so even one channel goes out as an array, e.g. ["1"].
        return buildSaasApi("transfer.media.PtzLocationGet",
                new com.google.gson.Gson().toJson(data), "1011863");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 云台位置信息查询
     */
    public static class Response extends SaasApiResponse {

        @Override
        public void parseData(org.json.JSONObject jsonData) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // On a JsonParseException the trace is printed and data keeps its earlier value, null
            // on a new Response.
            try {
                data = gson.fromJson(jsonData.toString(),
                    ResponseData.class);

            } catch (com.google.gson.JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    /**
     * A key missing from the reply leaves its double at 0.0, which cannot be told apart from a
     * reported zero.
     */
    public static class ResponseData {

        public double focal;

        public double fov;

        public double horizontal;

        public double vertical;

        public double zoom;
    }

    public static class RequestData {

        public String deviceId;
        public final String url = "/device/ptz/location/query";
        public List<String> channelId;

        public RequestData() {
            channelId = new ArrayList<String>();
        }
    }
}
