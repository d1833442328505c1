/*
 * Builds the request that deletes a device channel's cloud recordings inside a time window and
 * reads the reply. build() serializes data with Gson into the JSON string passed to buildSaasApi,
 * whose boolean result it returns. createResponse() yields the Response that parses the reply.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeleteCloudRecordByTime extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;      // 设备ID
        public String channelId;     // 设备通道ID
        public String type;          // 录像类型
        /**
         * Times are plain strings passed through as set, with no parsing here and no check that
         * begin comes before end. A null one is left out of the JSON.
         */
        public String localBeginTime;  // 删除录像开始时间
        public String localEndTime;    // 删除录像结束时间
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
        String strData = gson.toJson(this.data);

        return this.buildSaasApi("cloud.record.DeleteCloudRecordByTime", strData, "774280");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
