/*
 * Fetches the full detail of one shared video in a single reply: the video's own fields, a page of
 * comments and a list of channel entries. The caller sets the video id and the comment page in
 * data, build serializes it with Gson, and Response.parseData maps the whole reply onto
 * ResponseData. The comment paging fields have the same names as in GetSquareComments.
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
 * 获取云视频明细
 */
public class GetSquareVideoShareDetail extends SaasApiRequest {
    /**
     * Example: shareVideoId 7, commentPageNo 1, commentPageSize 20 and accessKey "k" serialize to
     * {"accessKey":"k","shareVideoId":7,"commentPageNo":1,"commentPageSize":20}.
     */
    public static class RequestData {
        /**
         * 用户登录access_key
         */
        public String accessKey;
        /**
         * 视频id
         */
        public long shareVideoId;
        /**
         * 评论页码
         */
        public int commentPageNo;
        /**
         * 每页评论数
         */
        public int commentPageSize;
    }
    
    public static class ResponseData {
        /**
         * One entry of the channels list, using the same shareVideoId, deviceId, title and
         * coverPicUrl keys as the top-level video.
         */
        public static class ChannelsElement {
            /**
             * 云视频Id
             */
            public long shareVideoId;
            /**
             * 分享的视频的deviceId标识
             */
            public String deviceId;
            /**
             * 云视频标题
             */
            public String title;
            /**
             * 云视频封面图URL
             */
            public String coverPicUrl;
        }
        /**
         * 分类Id
         */
        public long categoryId;
        /**
         * 云视频Id
         */
        public long shareVideoId;
        /**
         * 分享者昵称
         */
        public String shareUserNickName;
        /**
         * 云视频标题
         */
        public String title;
        /**
         * 分享度
         */
        public int prizeCount;
        /**
         * 更多详情返回数据
         */
        public String other;
        /**
         * 浏览量
         */
        public int browseCount;
        /**
         * 云视频描述
         */
        public String description;
        /**
         * 评论数
         */
        public int commentCount;
        /**
         * 云视频封面图url
         */
        public String coverPicUrl;
        /**
         * 创建时间
         */
        public String createTime;
        /**
         * 分享的视频的唯一标识deviceId
         */
        public String deviceId;
        /**
         * 视频分类
         */
        public int type;
        /**
         * 如果为true则表示此用户已收藏此视频
         */
        public boolean isCollected;
        /**
         * 如果为true则表示此用户已经点赞过该视频
         */
        public boolean isPrized;
        /**
         * 如果为true则表示此用户已经评论过该视频
         */
        public boolean isComment;
        /**
         * Same keys as the comment element of GetSquareComments, but a separate class, so the two
         * types are not interchangeable in Java.
         */
        public static class CommentInfosElement {
            /**
             * 评论id
             */
            public long commentId;
            /**
             * 用户头像URL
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
         * 评论列表
         */
        public List<CommentInfosElement> commentInfos = new ArrayList<CommentInfosElement>();
        /**
         * Filled from the reply's channels array through ChannelsElement; empty when the key is
         * absent.
         */
        public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.GetSquareVideoShareDetail", new Gson().toJson(data), "1191374");
    }
    
    public TelberenResponse createResponse() {
        return new Response();
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        /**
         * other is declared as a String, so if the reply sends an object or an array there, Gson
         * throws, the exception is printed, and data stays null for the whole response.
         */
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
