/*
 * Asks whether a device channel may use the timed-photo feature. build sends deviceId and
 * channelId for strategy.timePhoto.TimePhotoPermissionGet, and the Response maps the reply onto
 * result and endTime.
 */
package com.telberen.client.api.strategy.timePhoto;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 定时拍权限获取
 *
 * 若"result"字段值为false，也表示无定时拍功能使用权限；
 *
 */
public class TimePhotoPermissionGet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public TimePhotoPermissionGet() {}

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.timePhoto.TimePhotoPermissionGet",
                new Gson().toJson(this.data), "1058613");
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
                this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * This is kept as a String, so a caller checking for the false case compares text rather
         * than a boolean. A JSON true or false is read into it as the text "true" or "false".
         */
        public String result;
        public String endTime;

    }

}
