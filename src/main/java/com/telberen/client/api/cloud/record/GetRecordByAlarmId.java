/*
 * Builds the request that looks up the recording tied to an alarm and reads back one record's
 * details. build() serializes data, three strings, with Gson for buildSaasApi. createResponse()
 * provides the Response whose parseData maps the reply JSON onto ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetRecordByAlarmId extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;      // 设备ID
        public String alarmId;       // 报警ID
        public String type;          // 录像类型
    }

    public static class ResponseData {
        /**
         * Numeric fields missing from the reply stay 0 rather than null, so an absent recordId or
         * size cannot be told apart from a zero value.
         */
        public long   recordId;     // 录像ID
        public String localBeginTime;// 录像开始时间
        public String localEndTime;   // 录像结束时间
        public long   size;          // 录像大小
        public String recordPath;    // 录像文件完整URL
        public String thumbUrl;      // 缩略图URL地址
        public int    encryptMode;   // 加密方式
        public String region;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A reply value that does not fit its field, such as a size beyond long range,
                // makes Gson throw. The exception is printed and data is left null.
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

        return this.buildSaasApi("cloud.record.GetRecordByAlarmId", strData, "829376");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
