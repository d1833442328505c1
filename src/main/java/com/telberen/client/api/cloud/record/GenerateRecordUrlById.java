/*
 * Builds the request that asks for a URL and token for one recording and reads them from the
 * reply. build() serializes data with Gson for buildSaasApi. createResponse() supplies the
 * Response, whose parseData copies the reply's url and token into ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GenerateRecordUrlById extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String channelId;     // 设备通道ID
        public String deviceId;      // 设备ID
        /**
         * A long that defaults to 0, so it is always present in the JSON, unlike the String
         * fields, which are dropped while null.
         */
        public long   recordId;      // 录像ID
        public String region;        // 录像区
        public String type;          // 录像类型
        public String recordPath;    // 录像文件路径
    }

    public static class ResponseData {
        /**
         * Both stay null if the reply lacks these keys, since Gson leaves missing fields at their
         * defaults.
         */
        public String url;
        public String token;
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

        return this.buildSaasApi("cloud.record.GenerateRecordUrlById", strData, "932251");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
