/*
 * Queries a channel's picture direction. RequestData holds only channelId, deviceId and url, with
 * no content object. build() serializes it with Gson for buildSaasApi, and the reply is parsed
 * into a single direction string.
 */
package com.telberen.client.api.transfer.media;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

/**
 * 画面方向查询
 */
public class VideoDirectionGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // With no content field the JSON carries only the two ids and url; ids left null are
        // omitted.
        return buildSaasApi("transfer.media.VideoDirectionGet",
                new com.google.gson.Gson().toJson(data), "922583");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 画面方向查询
     */
    public static class Response extends SaasApiResponse {

        @Override
        public void parseData(org.json.JSONObject jsonData) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                // If the reply has no direction key, direction stays null; on a JsonParseException
                // the trace is printed and data keeps its earlier value.
                data = gson.fromJson(jsonData.toString(),
                    ResponseData.class);

            } catch (com.google.gson.JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {

        public String direction;
    }

    public static class RequestData {

        public String channelId;
        public String deviceId;
        public final String url = "/device/video/direction/query/";


        public RequestData() {
        }

    }
}
