/*
 * Reads the share list of one AP on one device through share.ag.ApSharedListGet. build()
 * serializes the apId and deviceId on data with Gson and passes the JSON to buildSaasApi.
 * Response.parseData then maps the payload onto ResponseData, which holds the share counts, the
 * owner ID and one ShareListElement per shared user.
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

public class ApSharedListGet extends SaasApiRequest {

    public ApSharedListGet() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.ag.ApSharedListGet", new Gson().toJson(data), "1069280");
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
                // A JsonParseException is printed and swallowed, leaving data null.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * The counts arrive as Strings, and Gson turns a numeric JSON value into its text. Convert
         * with Integer.parseInt before comparing them; that call throws on a null or non-numeric
         * value.
         */
        public String allowShareCount;                      //最大可分享数
        public String defaultNum;                           //默认数量
        public String leftShareCount;                       //剩余分享数
        public String ownerId;                              //主帐号的用户ID
        public String shareCount;                           //已经分享的数目
        /**
         * Gson creates ResponseData through this no-arg constructor, so the initializer runs and
         * the list stays empty when the payload has no shareList key. An explicit null in the
         * payload still sets it to null.
         */
        public List<ShareListElement> shareList = new ArrayList<>();     //共享用户列表

        public ResponseData(){

        }

        public static class ShareListElement {
            public String account;
            public String friendAlias;          // 分享的用户通过此字段设置自己所在账户对应的分享备注名称（各用户独立）
            public String functions;            //功能集合
            public String nickname;             //昵称
            public String shareTime;            //分享时间
            public String userIcon;             //用户头像
            public String userId;               //被分享用户ID

            public ShareListElement(){

            }
        }
    }

}
