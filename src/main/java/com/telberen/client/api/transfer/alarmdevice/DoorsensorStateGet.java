/*
 * Reads whether a door sensor accessory is open or closed. deviceId and accessoryId go into
 * RequestData, and build() serializes it with the fixed url for buildSaasApi. The Response from
 * createResponse() maps the reply onto ResponseData.
 */
package com.telberen.client.api.transfer.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询门磁开合状态
 */
public class DoorsensorStateGet extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/alarmdevice/open-close-state/";
        public String deviceId;
        public String accessoryId;
    }
    /**
     * The state arrives as a String, so compare it with "0" or "1" by equals; a reply without type
     * leaves it null.
     */
    public static class ResponseData
    {
        //0:关闭 1:打开
        public String type;

    }
    public RequestData data;
    public DoorsensorStateGet()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.alarmdevice.DoorsensorStateGet", jsonContent, "1117460");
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
                // data stays null when the reply cannot be mapped, because the exception is only
                // printed.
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
