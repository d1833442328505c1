/*
 * Lists call records for a device channel. The caller sets deviceId, channelId, a starting
 * callRecordId and count, build serialises them under civil.call.GetCallRecordList, and the
 * Response fills callRecords with an id, time, method and status for each record. Per the field
 * notes, callRecordId 0 means the newest records, and a returned callRecordId is sent back later
 * to fetch records with a larger id.
 */
package com.telberen.client.api.civil.call;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCallRecordList extends CivilApiRequest {

    /**
     * 方法名：getCallRecordList
     * 描述：获取通话记录列表
     */

    public static class RequestData {
        /**
         * Unlike channelId, this field has no noted default, and if left null it is omitted from
         * the JSON.
         */
        public String deviceId;
        /**
         * 呼叫通道ID，默认传"0"
         */
        public String channelId; // 呼叫通道ID，默认传"0"
        /**
         * 如果callRecordId为0,表明最新记录，这次会拿count条，然后
         */
        public long callRecordId; // 如果callRecordId为0,表明最新记录，这次会拿count条，然后
        /**
         * 传出去callRecordId以便下次再拿的时候，callRecordId>callRecordId的记录
         */
        public int count; // 传出去callRecordId以便下次再拿的时候，callRecordId>callRecordId的记录
    }

    public static class ResponseData {
        /**
         * Starts empty, so a reply without a callRecords key still yields a list to iterate.
         */
        public List<CallRecordsElement> callRecords = new ArrayList<CallRecordsElement>();

        public static class CallRecordsElement {
            /**
             * 标识符
             */
            public long callRecordId; // 标识符
            /**
             * 呼叫时间
             */
            public long callTime; // 呼叫时间
            /**
             * 呼叫方式
             */
            public String method; // 呼叫方式
            /**
             * 呼叫状态
             */
            public String status; // 呼叫状态
        }
    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject bodyObj) {
            Gson gson = new Gson();
            try {
                // A parse error prints the trace and leaves data null.
                data = gson.fromJson(bodyObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    public GetCallRecordList() {

    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String dataJson = gson.toJson(data);
        // callRecordId and count are primitives and always serialised, so a fresh request sends
        // both as 0; per the notes, a callRecordId of 0 starts from the newest records.
        return buildCivilApi("civil.call.GetCallRecordList", dataJson);
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
