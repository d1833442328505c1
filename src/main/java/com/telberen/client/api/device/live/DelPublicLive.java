/*
 * Wraps the "device.live.DelPublicLive" call, which sends a channel and device identifier. The
 * caller sets data, calls build(), and parses the reply through the Response from
 * createResponse().
 */
package com.telberen.client.api.device.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DelPublicLive extends SaasApiRequest {
    public DelPublicLive.RequestData data = new DelPublicLive.RequestData();

    public boolean build() {
        return this.buildSaasApi("device.live.DelPublicLive", new Gson().toJson(this.data), "949509");
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public RequestData() {
        }
    }
    public static class ResponseData {
        /**
         * This int is the only field in ResponseData, so Gson ignores every other reply key, and
         * it stays 0 when absent.
         */
        public int _nouse;
        public ResponseData() {
        }
    }

    public static class Response extends SaasApiResponse {
        public DelPublicLive.ResponseData data;
        public Response() {
        }
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(jsonData.toString(), DelPublicLive.ResponseData.class);
            } catch (JsonParseException e) {
                // If the reply cannot be mapped, the trace is printed, data is left null, and no
                // exception reaches the caller.
                e.printStackTrace();
            }
        }
    }
    public TelberenResponse createResponse() {
        return new DelPublicLive.Response();
    }
}
