/*
 * Builds a query for a channel's cloud recordings that carries a list of tags and a time range,
 * and reads back the records. build() serializes data with Gson for buildSaasApi. createResponse()
 * supplies the Response whose parseData maps the reply's records array to RecordsElement entries.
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

public class QueryMixCloudRecords extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;      // 设备ID
        public String channelId;     // 设备通道ID
        /**
         * Starts empty and is sent as [] unless the caller adds tags. Each tag is written as a
         * JSON string.
         */
        public List<String> tag = new ArrayList<String>();   // 录像分类
        /**
         * recordId and count default to 0 and are always sent. The time strings are omitted while
         * null.
         */
        public long   recordId;      // 录像ID
        public int    count;         // 录像数目
        public String localBeginTime;// 录像开始时间
        public String localEndTime;   // 录像结束时间
    }

    public static class ResponseData {
        public List<RecordsElement> records = new ArrayList<RecordsElement>();  // 录像列表
        public static class RecordsElement {
            public long   recordId;     // 录像ID
            public String localBeginTime;// 录像开始时间
            public String localEndTime;   // 录像结束时间
            public long   size;          // 录像大小
            public String recordPath;    // 录像完整访问路径
            public String thumbUrl;      // 缩略图URL地址
            public int    encryptMode;   // 加密方式
            public String region;
            /**
             * type is read per entry, so each returned record carries its own type string.
             */
            public String type;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A reply that Gson cannot map is printed and leaves data null, so check it before
                // reading records.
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

        return this.buildSaasApi("cloud.record.QueryMixCloudRecords", strData, "1140624");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
