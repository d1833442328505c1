/*
 * Builds the request that prepares entry of a door card for an alarm-device accessory. Callers set
 * deviceId, accessoryId and data.content.accountNumber. build() serializes this nested object to
 * JSON, so the body holds url, the ids and a content object. The reply is mapped onto a
 * ResponseData with no meaningful fields.
 */
package com.telberen.client.api.transfer.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 创建外设门卡录入数据
 */
public class AccessoryKeyPrepareCreate extends SaasApiRequest {
    public static class RequestData
    {
        public final String url = "/device/alarmdevice/entry-key/";
        public String deviceId;
        public String accessoryId;
        public static class Content
        {
            public String accountNumber;

        }
        public Content content;
        /**
         * Content is created up front so callers can assign data.content.accountNumber without a
         * null check.
         */
        public RequestData()
        {
            content = new Content();
        }



    }
    public static class ResponseData
    {
        /**
         * Nothing in the reply is read; this int stays 0 unless the reply carries a key of the
         * same name.
         */
        public int _nouse;

    }
    public RequestData data;
    public AccessoryKeyPrepareCreate()
    {
        data = new RequestData();
    }

    @Override
    public boolean build() {
        String jsonContent = new Gson().toJson(data);
        return buildSaasApi("transfer.alarmdevice.AccessoryKeyPrepareCreate", jsonContent, "917250");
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
