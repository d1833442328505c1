/*
 * Sends civil.ag.ModifyAPDevice to change the apName stored for an apId on a deviceId, and parses
 * the reply into a ResponseData holding _nouse.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 修改已添加AP设备信息；
 */
public class ModifyAPDevice extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.ag.ModifyAPDevice", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int _nouse; // 成功则无返回内容
    }

    public static class RequestData {
        public String apId;
        /**
         * If left null, Gson leaves the key out of the body entirely, so the request carries no
         * apName at all.
         */
        public String apName; // AP的名称
        public String deviceId; // 设备ID
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // A JsonParseException is only printed; data then stays null, and the caller gets
                // no other sign of the failure.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
