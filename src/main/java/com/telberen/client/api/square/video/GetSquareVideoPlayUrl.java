/*
 * Asks for the play URL of one shared video in a given stream type. build serializes data with
 * Gson, and Response.parseData copies the reply's playUrl into ResponseData.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取云广场video播放URL
 */
public class GetSquareVideoPlayUrl extends SaasApiRequest {
    /**
     * streamType is a free-form String passed through unchanged; leaving it null drops the key
     * from the body, because Gson omits null fields by default.
     */
    public static class RequestData {
        /**
         * 用户登录accessKey
         */
        public String accessKey;
        /**
         * 流类型
         */
        public String streamType;
        /**
         * 云视频id
         */
        public long shareVideoId;
    }
    
    public static class ResponseData {
        /**
         * 播放URL
         */
        public String playUrl;
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.GetSquareVideoPlayUrl", new Gson().toJson(data), "1191374");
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
