/*
 * Sends the civil.ag.AddAPDevice call. The caller fills data, build() turns it into JSON under
 * that method name, and createResponse() supplies the Response that maps the reply into a
 * ResponseData. Fields must be set before build(), because the JSON string is produced at that
 * moment and later changes are not reflected in it.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 添加作为海视云AP的设备
 */
public class AddAPDevice extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // Gson leaves out String fields that are still null, so an unset type is absent from the
        // body rather than sent as null.
        return buildCivilApi("civil.ag.AddAPDevice", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int apEnable; // 历史被设备引用次数
        public String apId; // 设备保存的apId
        public String apModel; // AP信号型号
        public String apName; // AP信号名称
        public int apStatus; // AP激活状态. 1: 设备内置AP; 2: 使用过的AP; 3: 未使用的AP
        public String apType; // AP型号
        public String apVersion;
        public String deviceId; // 引用该AP设备的海视云ID

    }

    public static class RequestData {
        public String apId; // 设备上报的AP ID
        public String deviceId; // 设备ID
        public String type; // 连接类型

    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null on a fresh
                // Response, so callers must check data before reading it.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
