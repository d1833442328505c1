/*
 * Requests a temporary lock key through civil.ag.ObtainApSnapKey and maps the reply into the key,
 * its id and a time value. RequestData nests a TransferContent, which is serialized as a
 * transferContent object in the same body, next to the ids and the verification code fields.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 获取智能锁临时密码信息
 */
public class ObtainApSnapKey extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.ObtainApSnapKey", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {

        public String snapKey; // 密码
        public String keyId; // 密码ID
        public long time; // 密码时效
    }

    public static class RequestData {

        /**
         * Created up front so callers can set its fields directly. It is always serialized, at
         * least as {"effectTime":0,"number":0} when type is left null.
         */
        public TransferContent transferContent = new TransferContent();

        public static class TransferContent {

            public String type; // 传入开锁次数为number, 传入时间为time, 根据type的不同，分别代表开锁次数和开锁的时间
            public long effectTime; // 密码生效时间
            /**
             * effectTime and number are both longs, so both are always sent whatever type holds.
             */
            public long number; // 密码可开锁次数
        }

        public String apId; // ap唯一标示
        public String deviceId; // 设备ID
        public String sendValidCodeAccount; // 接收验证码的账号
        public String validCode; // 验证码

    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // time is read as a long and stays 0 when the key is absent; data stays null if
                // parsing throws.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
