/*
 * Sends the share.ag.ApShareListSet call, which submits, for one AP on one device, a list of users
 * with the functions each should get. The caller fills apId, deviceId and shareList on data before
 * calling build(). build() serializes the whole tree with Gson and passes it to buildSaasApi, and
 * the reply carries only a placeholder.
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

public class ApShareListSet extends SaasApiRequest {

    public ApShareListSet() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.ag.ApShareListSet", new Gson().toJson(data), "999052");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        public String apId;                 //apId
        public String deviceId;             //deviceId
        /**
         * Starts empty rather than null, so a request built without adding users still sends
         * "shareList": [], and callers can add entries without creating the list first. One
         * element with userId "42" and functions null serializes as [{"userId":"42"}].
         */
        public List<ShareListElement> shareList = new ArrayList<>();         // 待分享用户列表

        public RequestData(){

        }

        /**
         * A static nested class, so Gson can create and write it without an outer instance.
         */
        public static class ShareListElement {
            public String functions;            //功能列表
            public String userId;               //分享的用户ID

            public ShareListElement(){

            }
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
                // A JsonParseException is printed and swallowed, leaving data null.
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
