/*
 * Adds a like or a reward to one shared video and reads back the new total. The caller sets
 * shareVideoId and type in data, build serializes them with Gson, and Response.parseData puts the
 * returned total in prizeNum.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 为云视频点赞/打赏
 */
public class UpdateSquarePrize extends SaasApiRequest {
    /**
     * type defaults to 0, so a request built without setting it is sent as a like.
     */
    public static class RequestData {
        /**
         * 用户登录accessKey，用于判断该用户是否已经为该视频点赞
         */
        public String accessKey;
        /**
         * 点赞/打赏的视频ID
         */
        public long shareVideoId;
        /**
         * 类型：0点赞，1打赏
         */
        public int type;
    }
    
    /**
     * prizeNum is the total after the update, not an increment, so it can replace a stored count
     * rather than be added to one.
     */
    public static class ResponseData {
        /**
         * 返回点赞/打赏后的总数量
         */
        public int prizeNum;
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.UpdateSquarePrize", new Gson().toJson(data), "1191374");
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
