/*
 * Sends deviceId, channelId and encrypt as civil.device.SetDeviceSnap and reads a url string back
 * from the reply via Gson.
 */
package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

//--设备视频截图--
public class SetDeviceSnap extends CivilApiRequest {

    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * encrypt is a string, so leaving it null removes it from the JSON instead of sending a
         * default.
         */
        public String encrypt;
    }

    public static class ResponseData {
        /**
         * Filled from a top-level "url" key of the object passed to parseData. It is null if that
         * key is absent or parsing fails.
         */
        public String url;
    }

    public static class Response  extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jsonObj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return super.buildCivilApi("civil.device.SetDeviceSnap", new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
