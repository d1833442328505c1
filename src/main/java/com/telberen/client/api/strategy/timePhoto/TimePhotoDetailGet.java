/*
 * Reads the timed-photo state of one device channel. build sends deviceId and channelId from data
 * for strategy.timePhoto.TimePhotoDetailGet, and parseData maps the reply onto the endTime and
 * switchStatus strings.
 */
package com.telberen.client.api.strategy.timePhoto;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 定时拍详情获取
 *
 */
public class TimePhotoDetailGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public TimePhotoDetailGet() {}

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.timePhoto.TimePhotoDetailGet",
                new Gson().toJson(this.data), "1051327");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataObject) {
            Gson gson = new Gson();
            try {
                // Gson reads only the reply keys that match ResponseData fields and ignores any
                // others. If parsing fails, the stack trace is printed and data stays unset.
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String endTime;
        public String switchStatus;
    }

}
