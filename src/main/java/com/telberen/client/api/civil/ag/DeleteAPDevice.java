/*
 * Sends civil.ag.DeleteAPDevice for one apId and deviceId pair and maps the reply into a
 * ResponseData whose only field is _nouse.
 */
package com.telberen.client.api.civil.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

/**
 * 删除已添加的海视云AP设备
 */
public class DeleteAPDevice extends CivilApiRequest {
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The JSON is built from data at this point; with both ids left null the body is just {}.
        return buildCivilApi("civil.ag.DeleteAPDevice", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class ResponseData {
        public int _nouse; // 成功则无返回内容
    }

    public static class RequestData {
        public String apId; //成功删除了设备引用的AP，删除时不检查引用关系
        public String deviceId; // 设备ID
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {

            Gson gson = new Gson();
            try {
                // If parsing throws JsonParseException, the trace is printed and data stays null.
                data = gson.fromJson(json.toString(),
                        ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
