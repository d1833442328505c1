/*
 * Fetches one page of comments on a shared video together with the total comment count. The caller
 * sets shareVideoId and the page number and size in data before build, which serializes them with
 * Gson. Response.parseData then maps the reply onto ResponseData: commentInfos holds the page and
 * commentCount the overall total.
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
 * 获取评论数
 */
public class GetSquareComments extends SaasApiRequest {
    /**
     * Example: shareVideoId 42, commentPageNo 2 and commentPageSize 10, with accessKey left null,
     * give the body {"shareVideoId":42,"commentPageNo":2,"commentPageSize":10}, since Gson skips
     * null fields by default.
     */
    public static class RequestData {
        /**
         * 用户登录accessKey
         */
        public String accessKey;
        /**
         * 云视频id
         */
        public long shareVideoId;
        /**
         * 评论页码
         */
        public int commentPageNo;
        /**
         * 单页评论数
         */
        public int commentPageSize;
    }
    
    public static class ResponseData {
        /**
         * 返回评论的总数量
         */
        public int commentCount;
        public static class CommentInfosElement {
            /**
             * 评论id
             */
            public long commentId;
            /**
             * 评论用户头像
             */
            public String userHeadPic;
            /**
             * 评论内容
             */
            public String content;
            /**
             * 评论用户昵称
             */
            public String commentUserNickname;
            /**
             * 评论创建时间
             */
            public String commentCreateTime;
        }
        /**
         * Holds only the requested page, so its size can be smaller than commentCount; it stays
         * empty if the reply has no commentInfos key.
         */
        public List<CommentInfosElement> commentInfos = new ArrayList<CommentInfosElement>();
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.GetSquareComments", new Gson().toJson(data), "1191374");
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
