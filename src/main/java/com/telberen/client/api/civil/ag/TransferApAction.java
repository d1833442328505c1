/*
 * Sends civil.ag.TransferApAction with an action, an apId, a deviceId and an enable flag, then
 * reads a single int code from the reply.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 通知AP断开当前连接,或者恢复连接。
 */
public class TransferApAction extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.TransferApAction", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int code;
    }

    public static class RequestData {
        /**
         * Passed through as given; nothing here limits it to the two listed values.
         */
        public String action; // Connect: 连接; Disconnect: 断开
        public String apId; // 当前已连接的AP ID 或者准备连接的 AP ID
        public String deviceId; // 设备ID
        /**
         * A primitive boolean, so it is always sent; left unset, the body carries "enable":false.
         */
        public boolean enable; // true: 生效；false: 禁用
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // code stays 0 when the reply lacks it, so a 0 cannot be told apart from a missing
                // value; a JsonParseException leaves data null.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
