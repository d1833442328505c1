/*
 * Reads how long a device's alarm lasts. Only deviceId is set by the caller; build() serializes it
 * with the url for buildSaasApi, and parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取设备报警持续时间
 */
public class AlarmContinueTimeGet extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/alarm/continu/time/query";
        /**
         * A deviceId left null is dropped from the JSON, since Gson omits null fields by default.
         */
        public String deviceId;
    }
    /**
     * time is kept as text, so the caller parses it and handles null when the reply lacks the
     * field.
     */
    public static class ResponseData
    {
        //时间
        public String time;

    }
    public RequestData data;
    public AlarmContinueTimeGet()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.AlarmContinueTimeGet", jsonContent, "1075774");
    }

    /**
     * 响应
     */
    public static class Response extends SaasApiResponse{
        public ResponseData data;
        @Override
        public void parseData(JSONObject content) {
            Gson gson = new Gson();
            try {
                // A mapping error is only printed, and data stays null.
                this.data = gson.fromJson(content.toString(), ResponseData.class);
            } catch(JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
