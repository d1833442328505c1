/*
 * Sets a device's arming delay. The caller sets deviceId and data.content.time, and build()
 * serializes them under the url for buildSaasApi. The reply maps onto a ResponseData holding no
 * used value.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设置设备布防延时时间
 */
public class DefenceDelayTimeSet extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/defence/delay/time/config";
        public String deviceId;
        public Content content;

        public RequestData()
        {
            // Content is built here so callers can write data.content.time straight away.
            content = new Content();
        }

        /**
         * time is sent as a JSON string, not a number, and is dropped from the body if left null.
         */
        public static class Content
        {
            // 时长
            public String time;

        }
    }
    public static class ResponseData
    {
        /**
         * _nouse stays 0 unless the reply carries that key.
         */
        public int _nouse;

    }
    public RequestData data;
    public DefenceDelayTimeSet()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.device.DefenceDelayTimeSet", jsonContent, "1075774");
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
                // data stays null if the reply cannot be mapped.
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
