/*
 * Sends a new comment on a shared video and reads back the commenter's avatar and nickname. The
 * caller fills data and then calls build, which serializes data with Gson into the body of the
 * square.video.AddSquareComment request. createResponse then supplies the Response whose parseData
 * fills Response.data from the returned JSON.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 添加评论
 */
public class AddSquareComment extends SaasApiRequest {
    public static class RequestData {
        /**
         * 评论内容
         */
        public String content;
        /**
         * 云视频id
         */
        public long shareVideoId;
    }
    
    public static class ResponseData {
        /**
         * 用户头像
         */
        public String userHeadPic;
        /**
         * 用户昵称
         */
        public String userNickName;
    }
    
    /**
     * build reads this only when it runs, so its fields must be set before that call; a
     * shareVideoId left unset is sent as 0.
     */
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.AddSquareComment", new Gson().toJson(data), "1017252");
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
