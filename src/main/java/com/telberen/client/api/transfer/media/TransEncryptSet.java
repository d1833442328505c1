/*
 * Sets the media transfer encryption mode of a device. The mode string sits under content; build()
 * serializes the whole request with Gson for buildSaasApi. The reply is parsed into a ResponseData
 * with only _nouse.
 */
package com.telberen.client.api.transfer.media;

import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

/**
 * 媒体传输加密模式设置
 */
public class TransEncryptSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // A null encryptMode is dropped by Gson, so content is then sent as an empty object {}.
        return buildSaasApi("transfer.media.TransEncryptSet",
                new com.google.gson.Gson().toJson(data), "982736");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 媒体传输加密模式设置
     */
    public static class Response extends SaasApiResponse {

        @Override
        public void parseData(org.json.JSONObject jsonData) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try {
                // On a JsonParseException the trace is printed and data keeps its earlier value,
                // null on a new Response.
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

        public String deviceId;
        public final String url = "/device/media/trans/encrypt/config";
        public Content content;

        public RequestData() {
            content = new Content();
        }

        public static class Content {

            /**
             * Sent exactly as given; no allowed values are checked here.
             */
            public String encryptMode;
        }

    }
}
