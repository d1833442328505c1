/*
 * Claims the free trial of the timed-photo feature for one device channel by sending deviceId and
 * channelId as JSON for strategy.timePhoto.TimePhotoFreeTry.
 */
package com.telberen.client.api.strategy.timePhoto;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/*
 * 领取定时拍体验功能
 * */
public class TimePhotoFreeTry extends SaasApiRequest {
    /**
     * Filled by the caller before build, which serializes it at that moment.
     */
    public RequestData data = new RequestData();

    public TimePhotoFreeTry() {}

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.timePhoto.TimePhotoFreeTry",
                new Gson().toJson(this.data), "1051297");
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
         * The reply carries no fields this code reads; _nouse stays 0 unless the reply holds a
         * numeric _nouse key.
         */
        public int _nouse;
    }

}
