/*
 * Fetches the battery level of an AP device through the alarmdevice electric path. The caller sets
 * deviceId and accessoryId, and build() serializes them with the url and passes the JSON to
 * buildSaasApi under its own operation name. parseData reads electric from the reply.
 */
package com.telberen.client.api.transfer.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取AP电池电量
 */
public class TransferGetApEelectric extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/alarmdevice/electric/";
        public String deviceId;
        public String accessoryId;
    }
    /**
     * electric is a primitive int, so a reply lacking it leaves 0, which cannot be told apart from
     * a real reading of 0.
     */
    public static class ResponseData
    {
        //电量
        public int electric;

    }
    public RequestData data;
    public TransferGetApEelectric()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.alarmdevice.TransferGetApEelectric", jsonContent, "1006208");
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
