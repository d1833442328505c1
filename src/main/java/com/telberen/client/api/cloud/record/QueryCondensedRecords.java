/*
 * Builds the request that queries condensed recordings, starting from a record ID, and reads back
 * the list. build() serializes data with Gson for buildSaasApi. createResponse() provides the
 * Response whose parseData fills ResponseData.records from the reply's records array.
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

public class QueryCondensedRecords extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * Sent as 0 when not set, since a long field is always serialized.
         */
        public long   recordId;      // 密集录像recordId
        public String type;          // 录像类型
        /**
         * count is a String here, so Gson writes it as a JSON string such as "20", not a number,
         * and drops it while null.
         */
        public String count;
    }

    public static class ResponseData {
        public List<RecordsElement> records = new ArrayList<RecordsElement>();  // 录像列表
        public static class RecordsElement {
            public long   recordId;     // 录像ID
            public String type;          // 录像类型
            public String startTime;    // 录像开始时间
            public int    timeLength;   // 录像时间长度
            /**
             * timeLength and size are ints. A reply value above 2147483647 makes Gson throw, which
             * the catch in parseData prints, leaving data null.
             */
            public int    size;          // 录像大小
            public String recordPath;    // 录像完整访问路径
            public String channelId;     // 设备通道ID
            public String channelName;   // 设备通道名称(别名)
            public String deviceId;      // 设备ID
            public String thumbUrl;      // 缩略图URL地址
            public String region;        // 录像区
        }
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

        return this.buildSaasApi("cloud.record.QueryCondensedRecords", strData, "1040997");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
