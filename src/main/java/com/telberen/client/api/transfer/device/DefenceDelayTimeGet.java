/*
 * Reads a device's arming delay. The caller sets deviceId, build() serializes it with the url for
 * buildSaasApi, and parseData maps the reply's time onto ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取设备布防延时时间
 */
public class DefenceDelayTimeGet extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/defence/delay/time/query";
        /**
         * A null deviceId is left out of the JSON, as Gson omits null fields by default.
         */
        public String deviceId;
    }
    /**
     * time is a String, so the caller parses the delay itself; it is null when the reply lacks the
     * field.
     */
    public static class ResponseData
    {
        //时间
        public String time;

    }
    public RequestData data;
    public DefenceDelayTimeGet()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.DefenceDelayTimeGet", jsonContent, "1075774");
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
