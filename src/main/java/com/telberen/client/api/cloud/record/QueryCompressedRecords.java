/*
 * Builds the request that lists compressed recordings for a device channel and reads the reply.
 * build() serializes the two IDs with Gson for buildSaasApi. createResponse() returns the
 * Response, whose parseData maps each entry of the reply's records array to a RecordsElement.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryCompressedRecords extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Either ID left null is omitted from the JSON body.
         */
        public String channelId;     // 设备通道ID
        public String deviceId;      // 设备ID
    }

    public static class ResponseData {
        public List<RecordsElement> records = new ArrayList<RecordsElement>();  // 录像列表
        public static class RecordsElement {
            public long   recordId;     // 录像ID
            public String createTime;    // 录像创建时间
            public long   size;          // 录像大小
            /**
             * Numeric fields missing from an entry default to 0. createTime is kept as the raw
             * string from the reply.
             */
            public long   recordLength;   // 录像长度
            public String recordPath;    // 录像完整访问路径
            public String thumbUrl;      // 缩略图URL地址
            public int    encryptMode;   // 加密方式
            public String region;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Any failure to map the reply leaves data null rather than partly filled.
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

        return this.buildSaasApi("cloud.record.QueryCompressedRecords", strData, "802285");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
