/*
 * Wraps "device.manager.NotifySnapPicture". A device, a channel and a type string are sent, and
 * the reply's pictureAddr and token strings are mapped into ResponseData. The caller sets data,
 * calls build(), and parses with the Response from createResponse().
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class NotifySnapPicture extends SaasApiRequest{

    public NotifySnapPicture.RequestData data = new NotifySnapPicture.RequestData();

    public boolean build() {
        return this.buildSaasApi("device.manager.NotifySnapPicture", new Gson().toJson(this.data), "1051607");
    }
    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * Sent as given; a null type is dropped from the JSON by Gson's default settings.
         */
        public String type;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public String pictureAddr;
        public String token;
        public ResponseData() {
        }
    }
    public static class Response extends SaasApiResponse {
        public NotifySnapPicture.ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                // Missing keys leave pictureAddr or token null, and a parse failure leaves data
                // itself null.
                this.data = gson.fromJson(jsonData.toString(), NotifySnapPicture.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public TelberenResponse createResponse() {
        return new NotifySnapPicture.Response();
    }
}
