/*
 * Wraps "device.live.GetPublicLive". build() turns channelId and deviceId into JSON for
 * buildSaasApi. The Response from createResponse() maps the reply onto publicTime and page.
 */
package com.telberen.client.api.device.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetPublicLive extends SaasApiRequest {

    public GetPublicLive.RequestData data = new GetPublicLive.RequestData();
    public boolean build() {
        return this.buildSaasApi("device.live.GetPublicLive", new Gson().toJson(this.data), "773328");
    }


    public static class RequestData {
        public String channelId;
        public String deviceId;
        public RequestData() {
        }
    }
    public static class ResponseData {
        /**
         * Stays 0 if the reply has no publicTime key, so a 0 cannot be told apart from a missing
         * value.
         */
        public long publicTime;
        public String page;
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
                    // jsonData is turned back into a string and reparsed by Gson rather than read
                    // field by field. A parse failure leaves data null.
                    this.data = gson.fromJson(jsonData.toString(), GetPublicLive.ResponseData.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
            }
        }
    public TelberenResponse createResponse() {
        return new GetPublicLive.Response();
    }
}
