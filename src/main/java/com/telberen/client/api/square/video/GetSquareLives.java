/*
 * Fetches a list of live rooms for the square, asking for count entries. build turns data into
 * JSON with Gson and sends it as square.video.GetSquareLives. Response.parseData maps the reply's
 * lives array into LivesElement objects.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取云广场直播列表
 */
public class GetSquareLives extends SaasApiRequest {
    /**
     * Gson uses field names as JSON keys, so the key sent here is access_key with an underscore,
     * while the other requests in this package send accessKey.
     */
    public static class RequestData {
        /**
         * 用户登录accessKey
         */
        public String access_key;
        /**
         * 获取直播条数
         */
        public int count;
    }
    
    public static class ResponseData {
        /**
         * One live room as the server returns it; type and the counts are plain ints, so a key
         * missing from the reply reads as 0 rather than as absent.
         */
        public static class LivesElement {
            /**
             * 直播间deviceId
             */
            public String deviceId;
            /**
             * 播放URL
             */
            public String playUrl;
            /**
             * 直播间封面图URL
             */
            public String coverPicUrl;
            /**
             * 直播间名称
             */
            public String liveName;
            /**
             * 直播间实时人数
             */
            public int browseCount;
            /**
             * 0 : 普通直播，1 : 收费图文直播，2 : 收费视频直播
             */
            public int type;
            /**
             * 点赞/打赏数
             */
            public int prizeCount;
        }
        
        /**
         * Empty unless the reply carries a lives array, because the field initializer runs before
         * Gson fills the object.
         */
        public List<LivesElement> lives = new ArrayList<LivesElement>();
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.GetSquareLives", new Gson().toJson(data), "1184585");
    }
    
    public TelberenResponse createResponse() {
        return new Response();
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
