/*
 * Fetches lock-open records through civil.ag.GetOpenLockRecords, selected by a start record id and
 * a count, and parses them into a list of UnlockRecordsElement. The caller fills data, calls
 * build(), and reads Response.data after parseData has run.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取智能锁开锁记录
 */
public class GetOpenLockRecords extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.GetOpenLockRecords", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        /**
         * Stays an empty list when the reply has no unlockRecords key, since Gson keeps this
         * initializer.
         */
        public List<UnlockRecordsElement> unlockRecords = new ArrayList<UnlockRecordsElement>();

        public static class UnlockRecordsElement {
            public boolean result; // 开锁是否成功
            public int number; // 剩余数量
            public String keyId; // 密码存在则返回密码ID
            public String name; // 密码name
            public String type; // 密码类型
            public long unlockRecordId; // 开锁记录ID
            /**
             * Held as the long the server sends; no unit conversion is applied here.
             */
            public long unlockTime; // 开锁时间
        }
    }

    public static class RequestData {
        public String apId; // ap唯一标示
        /**
         * An int that Gson always writes, so leaving it unset sends "count":0 rather than omitting
         * it.
         */
        public int count; // 一次获取记录条数
        public String deviceId; // 设备ID
        /**
         * Also always written, so when left unset it goes out as "unlockRecordId":0.
         */
        public long unlockRecordId; // 从此开始获取
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
