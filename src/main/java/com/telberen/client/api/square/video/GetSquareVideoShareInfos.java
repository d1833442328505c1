/*
 * Fetches one page of shared videos, narrowed by category and an optional title keyword. The
 * caller fills categoryId, pageNo, pageCount and titleKey in data before build, which serializes
 * them with Gson. Response.parseData maps the reply into a page of ShareVideoInfosElement items
 * plus the total count for the category.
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
 * 获取云视频列表
 */
public class GetSquareVideoShareInfos extends SaasApiRequest {
    /**
     * Example: categoryId 3, pageNo 2, pageCount 10 and titleKey null serialize to
     * {"categoryId":3,"pageNo":2,"pageCount":10}. The null fields accessKey and titleKey are left
     * out, while unset numeric fields would still be sent as 0.
     */
    public static class RequestData {
        /**
         * 用户登录access_key
         */
        public String accessKey;
        /**
         * 分类id
         */
        public long categoryId;
        /**
         * 第几页
         */
        public int pageNo;
        /**
         * 每页显示多少个
         */
        public int pageCount;
        /**
         * 搜索关键字
         */
        public String titleKey;
    }
    
    public static class ResponseData {
        /**
         * Each item carries its own categoryId, so items from several pages can be grouped without
         * keeping the request that fetched them.
         */
        public static class ShareVideoInfosElement {
            /**
             * 云视频id
             */
            public long shareVideoId;
            /**
             * 云视频封面图URL
             */
            public String coverPicUrl;
            /**
             * 云视频标题
             */
            public String title;
            /**
             * 云视频描述
             */
            public String description;
            /**
             * 点赞/打赏量
             */
            public int prizeCount;
            /**
             * 浏览量
             */
            public int browseCount;
            /**
             * 分享的视频的唯一标识deviceId
             */
            public String deviceId;
            /**
             * 视频分类
             */
            public int type;
            /**
             * 如果为true则表示此用户已经收藏此视频
             */
            public boolean isCollected;
            /**
             * 分类Id
             */
            public long categoryId;
            /**
             * 评论数
             */
            public int commentCount;
        }
        /**
         * 单个分类下云视频资源总数
         */
        public int shareVideoTotalCount;
        /**
         * 云视频资源
         */
        public List<ShareVideoInfosElement> shareVideoInfos = new ArrayList<ShareVideoInfosElement>();
    }
    
    /**
     * Serialized only when build runs; changing it afterwards does not alter the body already
     * passed to buildSaasApi.
     */
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.GetSquareVideoShareInfos", new Gson().toJson(data), "1191374");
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
