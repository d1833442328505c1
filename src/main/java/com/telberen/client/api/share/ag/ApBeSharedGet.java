/*
 * Fetches, for one apId and deviceId, a shared-user record through share.ag.ApBeSharedGet. build()
 * serializes data with Gson and hands it to buildSaasApi, and Response.parseData maps the reply
 * payload onto one ResponseData of user and share fields. The third argument passed to
 * buildSaasApi is the same string as in ApBeSharedGetPlus, which differs only in method name.
 */
package com.telberen.client.api.share.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ApBeSharedGet extends SaasApiRequest {

    public ApBeSharedGet() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.ag.ApBeSharedGet", new Gson().toJson(data), "1071894");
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
                // Gson ignores payload keys that match no field and leaves a field null when its
                // key is missing, so each of the seven fields may be null even after a successful
                // parse.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String account;                  //account
        public String friendAlias;              // 分享的用户通过此字段设置自己所在账户对应的分享备注名称（各用户独立）
        /**
         * functions and shareTime come back as plain strings; nothing here parses them into lists
         * or dates.
         */
        public String functions;                //功能集合
        public String nickname;                 //昵称
        public String shareTime;                //分享时间
        public String userIcon;                 //用户头像
        public String userId;                   //被分享用户ID

        public ResponseData(){

        }
    }

}
