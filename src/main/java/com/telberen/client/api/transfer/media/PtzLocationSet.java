/*
 * Sets a channel's pan-tilt position from three doubles nested under content. build() serializes
 * data with Gson and passes it to buildSaasApi; the reply is parsed into a ResponseData holding
 * only _nouse.
 */
package com.telberen.client.api.transfer.media;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

/**
 * 云台位置信息设置
 */
public class PtzLocationSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // horizontal, vertical and zoom are primitives, so any left unset are sent as 0.0 rather
        // than omitted; set all three before calling build().
        return buildSaasApi("transfer.media.PtzLocationSet",
                new com.google.gson.Gson().toJson(data), "1172087");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 云台位置信息设置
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

    public static class ResponseData {

        public int _nouse;
    }

    public static class RequestData {

        /**
         * A single string here, unlike the list that PtzLocationGet sends.
         */
        public String channelId;
        public String deviceId;
        public final String url = "/device/ptz/location/config";
        public Content content;

        public RequestData() {
            content = new Content();
        }

        public static class Content {

            public double horizontal;

            public double vertical;

            public double zoom;
        }

    }
}
