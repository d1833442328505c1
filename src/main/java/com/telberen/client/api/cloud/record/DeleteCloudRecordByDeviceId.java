/*
 * Builds the request for cloud.record.DeleteCloudRecordByDeviceId and reads its reply. A caller
 * fills data, then build() serializes it with Gson and hands the JSON to buildSaasApi, returning
 * that call's boolean. createResponse() supplies the Response whose parseData maps the reply JSON
 * into ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteCloudRecordByDeviceId extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;      // 设备ID
        public String channelId;     // 设备通道ID
        public String type;          // 录像类型
    }

    public static class ResponseData {
        public int    _nouse;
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
        // Gson leaves out fields that are null, so an unset deviceId, channelId or type is absent
        // from the JSON rather than sent as null.
        String strData = gson.toJson(this.data);

        return this.buildSaasApi("cloud.record.DeleteCloudRecordByDeviceId", strData, "1202113");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
