/*
 * Builds the request that asks for a bitmap of a channel's cloud recordings for one month and
 * reads it back. build() serializes data with Gson for buildSaasApi. createResponse() returns the
 * Response that parses the reply into ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QueryCloudRecordBitmap extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;      // 设备ID
        public String channelId;     // 设备通道ID
        public String type;          // 录像类型
        /**
         * Both ints default to 0 and are sent even when unset. No range check is made here, so
         * month is sent exactly as given.
         */
        public int month;            // 要查询的月份
        public int year;             // 要查询的年
    }

    public static class ResponseData {
        /**
         * Kept as the raw string from the reply, and null if the key is missing.
         */
        public String bitmap;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean build() {

        Gson gson = new Gson();
        String strData = gson.toJson(this.data);

        return this.buildSaasApi("cloud.record.QueryCloudRecordBitmap", strData, "773091");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
