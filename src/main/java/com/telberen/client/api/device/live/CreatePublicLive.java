/*
 * Wraps the "device.live.CreatePublicLive" call. A caller fills the public data object, and
 * build() serializes it with Gson and hands it to buildSaasApi. createResponse() supplies the
 * Response whose parseData maps the reply into ResponseData, using JSON keys that match the Java
 * field names.
 */
package com.telberen.client.api.device.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CreatePublicLive extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        // Gson omits null String fields by default, so an unset channelId is left out of the JSON.
        // publicTime is a primitive and is always written, as 0 if never set.
        return this.buildSaasApi("device.live.CreatePublicLive", new Gson().toJson(this.data), "773328");
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public long publicTime;
        public RequestData() {
        }
    }

    public static class ResponseData {
        public String page;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public CreatePublicLive.ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(jsonData.toString(), CreatePublicLive.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    public TelberenResponse createResponse() {
        return new CreatePublicLive.Response();
    }

}
