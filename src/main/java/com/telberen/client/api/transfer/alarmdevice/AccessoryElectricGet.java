/*
 * Queries the battery level of one alarm-device accessory. Callers set data.deviceId and
 * data.accessoryId, build() turns RequestData into JSON for buildSaasApi, and the Response made by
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
 * 查询设备电量
 */
public class AccessoryElectricGet extends SaasApiRequest {
    public static class RequestData
    {
        /**
         * As a final instance field, not a static one, url is serialized by Gson into the JSON
         * body together with the ids.
         */
        public final String url = "/device/alarmdevice/electric/";
        public String deviceId;
        public String accessoryId;
    }
    public static class ResponseData
    {
        //电量
        public int electric;

    }
    public RequestData data;
    public AccessoryElectricGet()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.alarmdevice.AccessoryElectricGet", jsonContent, "1075774");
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
                // On a mapping error the exception is only printed and data stays null, so read
                // electric only after a null check.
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
