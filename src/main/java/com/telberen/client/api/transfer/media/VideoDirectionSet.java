/*
 * Sets a channel's picture direction. The direction string is nested under content, and the target
 * channel and device sit at the top level. build() serializes the request with Gson for
 * buildSaasApi, and the reply is parsed into a ResponseData holding only _nouse.
 */
package com.telberen.client.api.transfer.media;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

/**
 * 画面方向设置
 */
public class VideoDirectionSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Nulls are left out, so an unset direction leaves content as {} while channelId and
        // deviceId still go out if set.
        return buildSaasApi("transfer.media.VideoDirectionSet",
                new com.google.gson.Gson().toJson(data), "896337");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 画面方向设置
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

        public String channelId;
        public String deviceId;
        public final String url = "/device/video/direction/config/";
        public Content content;

        public RequestData() {
            // Created here so callers can set content.direction without a null check.
            content = new Content();
        }

        // 参数
        public static class Content {

            public String direction;

        }

    }
}
