/*
 * Turns the timed-photo feature of one device channel on or off. build sends deviceId, channelId
 * and switchStatus for strategy.timePhoto.TimePhotoSwitchSet, and the reply is parsed into a
 * ResponseData that holds no fields the code reads.
 */
package com.telberen.client.api.strategy.timePhoto;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/*
 * 修改定时拍开关状态
 * */
public class TimePhotoSwitchSet extends SaasApiRequest {
    public RequestData data = new RequestData();

    public TimePhotoSwitchSet() {}

    @Override
    public boolean build() {
        return this.buildSaasApi("strategy.timePhoto.TimePhotoSwitchSet",
                new Gson().toJson(this.data), "1066946");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * Sent as a JSON string, so "1" goes out and not the number 1; if it is left null, the key
         * is omitted from the request.
         */
        public String switchStatus;// 0--定时拍关闭；1--定时拍开启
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
        public int _nouse;
    }

}
