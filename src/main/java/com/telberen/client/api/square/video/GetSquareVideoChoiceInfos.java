/*
 * Fetches the square's featured videos, grouped by category. The caller sets accessKey and count
 * before build, which serializes data with Gson. Response.parseData maps the reply into two
 * levels: a list of categories, each holding its own list of videos. Gson reads both List field
 * types to build the nested element classes, so no manual mapping is needed.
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
 * 获取云广场video精选
 */
public class GetSquareVideoChoiceInfos extends SaasApiRequest {
    public static class RequestData {
        /**
         * 用户登录accessKey
         */
        public String accessKey;
        /**
         * 获取精选数
         */
        public int count;
    }
    
    public static class ResponseData {
        /**
         * One category group. categoryId is an int here, so a value beyond the int range makes
         * Gson throw, and parseData then leaves data null.
         */
        public static class ShareVideoInfosElement {
            /**
             * 分类的唯一标识id
             */
            public int categoryId;
            /**
             * 分类名称
             */
            public String categoryName;
            /**
             * One video in a group. Its fields match the JSON keys exactly, so a key the reply
             * names differently leaves the matching field at its default of 0, false or null.
             */
            public static class VideoInfosElement {
                /**
                 * 云视频id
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
                 * 云视频描述
                 */
                public String description;
                /**
                 * 云视频封面图URL
                 */
                public String coverPicUrl;
                /**
                 * 视频分类
                 */
                public int type;
                /**
                 * 点赞/打赏数
                 */
                public int prizeCount;
                /**
                 * 云视频评论数
                 */
                public int commentCount;
                /**
                 * 云视频浏览数
                 */
                public int browseCount;
                /**
                 * 如果true，表该视频已被此用户收藏过
                 */
                public boolean isCollected;
            }
            /**
             * Empty for a group whose reply has no videoInfos key.
             */
            public List<VideoInfosElement> videoInfos = new ArrayList<VideoInfosElement>();
        }
        public List<ShareVideoInfosElement> shareVideoInfos = new ArrayList<ShareVideoInfosElement>();
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.GetSquareVideoChoiceInfos", new Gson().toJson(data), "1191374");
    }
    
    public TelberenResponse createResponse() {
        return new Response();
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        /**
         * A type mismatch anywhere in the nesting aborts the whole parse: the exception is printed
         * and data keeps its previous value, which is null on a new Response.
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
