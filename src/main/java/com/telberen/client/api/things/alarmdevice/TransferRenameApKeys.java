/*
 * Builds the things.alarmdevice.TransferRenameApKeys request, which sends updated entries for keys
 * of one ap of a device, and parses its reply. Callers add KeysElement entries to
 * data.transferContent.keys, then build serializes the tree with Gson for buildCivilApi. The reply
 * maps onto ResponseData, which has only a single int field.
 */
package com.telberen.client.api.things.alarmdevice;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TransferRenameApKeys extends CivilApiRequest {

    @Override
    public boolean build() {
        return buildCivilApi("things.alarmdevice.TransferRenameApKeys", new Gson().toJson(data));
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        // ap key
        public String apId;
        public TransferContent transferContent = new TransferContent();

        public static class TransferContent {
            // keys列表
            public List<KeysElement> keys = new ArrayList<KeysElement>();

            /**
             * Gson writes each field under its exact Java name, so the key here is failedLocalTime
             * with a capital T, while TransferGetApKeys reads failedLocaltime. Values taken from a
             * fetched key have to be moved across by hand. Fields left null are left out of the
             * JSON.
             */
            public static class KeysElement {
                // key id
                public String keyId;
                // 失效时间，0表示一直有效
                public String failedLocalTime;
                // 失效时间，0表示一直有效
                public String failedUtcTime;
                // 使能(0:yuanbaokey， 1：SD卡key)
                public String enable;
                // 旧名称
                public String oldKey;
                // 新名称
                public String newKey;
                // 名称
                public String name;
                // 类型（0:普通key， 1：超管SD卡key）
                public String type;
            }
        }
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferRenameApKeys.Response();
    }

    public static class ResponseData {
        public int _nouse;
    }
}
