/*
 * Builds the things.alarmdevice.TransferGetApKeys request for one ap of a device and parses the
 * list of keys it returns. build serializes deviceId and apId with Gson for buildCivilApi.
 * createResponse supplies the Response whose parseData maps each reply entry onto a KeysElement.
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

public class TransferGetApKeys extends CivilApiRequest {

    @Override
    public boolean build() {
        return buildCivilApi("things.alarmdevice.TransferGetApKeys", new Gson().toJson(data));
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        // ap key
        public String apId;
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();

            try {
                // If the reply does not match these classes, the trace is printed and data stays
                // null.
                data = gson.fromJson(jsonObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new TransferGetApKeys.Response();
    }

    // keys列表
    public static class ResponseData {
        public List<KeysElement> keys = new ArrayList<KeysElement>();

        /**
         * Every field is a String, including times, flags and type codes. Gson's string adapter
         * also accepts JSON numbers and booleans, so a value such as 0 arrives as "0" and must be
         * compared as text.
         */
        public static class KeysElement {
            // key id
            public String keyId;
            // 注册的utc时间
            public String createUtcTime;
            // 注册的本地时间
            public String createLocaltime;
            // 失效时间，0表示一直有效
            public String failedLocaltime;
            // 失效时间，0表示一直有效
            public String failedUtcTime;
            // 使能(0:yuanbaokey， 1：SD卡key)
            public String enable;
            // 名称
            public String name;
            // 类型（0:普通key， 1：超管SD卡key）
            public String type;
            // 为1代表管理员
            public String bManager;
            // tourist表示游客， 其他都是普通用户
            public String accountNumber;
        }
    }


}
