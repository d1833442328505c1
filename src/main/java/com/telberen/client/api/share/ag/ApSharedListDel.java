/*
 * Issues the share.ag.ApSharedListDel call, sending an apId, a deviceId and the IDs of the users
 * to remove. The reply is read into a ResponseData that holds only a placeholder. build() converts
 * data to JSON with Gson for buildSaasApi, and createResponse() supplies the parser.
 */
package com.telberen.client.api.share.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApSharedListDel extends SaasApiRequest {

    public ApSharedListDel() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.ag.ApSharedListDel", new Gson().toJson(data), "1004136");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        public String apId;
        public String deviceId;
        /**
         * Initialised empty, so an untouched request sends "userIdList": []. Adding "7" and "9"
         * gives "userIdList": ["7","9"]. These IDs are Strings, unlike the Long IDs returned by
         * DeviceShareAuthListGet.
         */
        public List<String> userIdList = new ArrayList<>();       // 共享用户ID列表
        public RequestData(){

        }
    }


    /**
     * 响应数据类
     */
    public static class Response extends SaasApiResponse {
        //网络返回的响应json的data部分内容
        public ResponseData data;

        @Override
        public void parseData(JSONObject payload) {
            Gson gson = new Gson();
            try {
                // A failed parse is printed and leaves data null.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;              //占位字段，可忽略

        public ResponseData(){

        }
    }

}
