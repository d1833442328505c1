/*
 * Fetches snap key records through civil.ag.GetSnapKeyList, asking for count entries from
 * snapKeyRecordId, and parses the reply into a list of SnapKeysElement. build() serializes data
 * when called, so both numbers must be set before then.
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
 * 获取临时玉流水列表
 */
public class GetSnapKeyList extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.GetSnapKeyList", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        /**
         * Stays an empty list when the reply has no snapKeys key, because Gson keeps the field
         * initializer.
         */
        public List<SnapKeysElement> snapKeys = new ArrayList<SnapKeysElement>();

        public static class SnapKeysElement {
            public long snapKeyRecordId; // 临时玉流水主键ID
            /**
             * expired, unusedTime and usedTime are kept as raw longs; missing keys leave them at
             * 0, which cannot be told apart from a returned 0.
             */
            public long expired; // 密码过期自动删除时间
            public String keyId;
            public String status; // 过期或已使用
            public long unusedTime; // 未生效时间
            public long usedTime; // 生效时间
            public String snapKey; // 临时密码
        }
    }

    public static class RequestData {
        public String apId; // ap唯一标示
        /**
         * count and snapKeyRecordId are primitives, so Gson sends them even when unset: with both
         * ids null the body is {"count":0,"snapKeyRecordId":0}.
         */
        public int count; // 请求个数
        public String deviceId; // 设备ID
        public long snapKeyRecordId; // 从此开始查询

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
