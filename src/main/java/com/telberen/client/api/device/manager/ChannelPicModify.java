/*
 * Wraps "device.manager.ChannelPicModify". The request carries device and channel identifiers plus
 * picture content and type as strings, and the reply's picUrl is mapped into ResponseData.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ChannelPicModify extends SaasApiRequest {

    public RequestData data = new RequestData();
    public boolean build() {
        // The whole RequestData, including pictureData, is serialized into one JSON string here,
        // so its size grows with the picture string.
        return this.buildSaasApi("device.manager.ChannelPicModify", new Gson().toJson(this.data), "986544");
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String pictureData;
        public String picType;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public String picUrl;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;
        public Response() {
        }

        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, leaving data null, so data must
                // be checked before picUrl is read.
                this.data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }
    public TelberenResponse createResponse() {
        return new ChannelPicModify.Response();
    }
}
