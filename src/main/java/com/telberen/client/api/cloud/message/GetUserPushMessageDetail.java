/*
 * Fetches the detail of one push message by id. build() serializes data with Gson and passes it to
 * buildSaasApi under cloud.message.GetUserPushMessageDetail. createResponse() gives a Response
 * that binds the reply's flat fields onto ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetUserPushMessageDetail extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        final String method = "cloud.message.GetUserPushMessageDetail";
        String requestType = "1142409";
        String jsonData = new Gson().toJson(data);
        boolean success = buildSaasApi(method, jsonData, requestType);
        return success;
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject rspObj) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, leaving data null on a new
                // Response.
                data = gson.fromJson(rspObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No explicit constructor; Gson uses the implicit one, so absent keys leave Strings null and
     * msgId 0. templateParam and contentH5Url are kept as the raw strings the reply holds.
     */
    public static class ResponseData {
        public long msgId;
        public String type;
        public String title;
        public String deviceId;
        public String channelId;
        public String time;
        public String templateParam;
        public String contentH5Url;
        public String content;
    }

    public static class RequestData {
        /**
         * Always serialized as a primitive long; unset means 0 is sent.
         */
        public long msgId;
    }
}
