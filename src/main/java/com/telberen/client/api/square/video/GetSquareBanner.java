/*
 * Fetches up to count banner entries for the square's video section. build serializes RequestData
 * with Gson. Response.parseData then maps the reply's banners array into BannersElement objects,
 * using the list's declared element type.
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
 * 获取云广场video广告栏
 */
public class GetSquareBanner extends SaasApiRequest {
    public static class RequestData {
        /**
         * 用户登录accessKey
         */
        public String accessKey;
        /**
         * 获取广告条数
         */
        public int count;
    }
    
    public static class ResponseData {
        /**
         * One banner; how deviceId must be read depends on type, as its field comment says, so
         * check type before treating it as an id or as a link.
         */
        public static class BannersElement {
            /**
             * 广告的链接类型
             */
            public int type;
            /**
             * 如果type为直播或视频，则此字段为deviceId，否则为广告链接
             */
            public String deviceId;
            /**
             * 封面图URL
             */
            public String coverPicUrl;
            /**
             * 广告Id
             */
            public long bannerId;
            /**
             * 标题
             */
            public String title;
        }
        /**
         * Starts as an empty list, so a reply without a banners key leaves it empty rather than
         * null, because Gson builds ResponseData through its no-argument constructor.
         */
        public List<BannersElement> banners = new ArrayList<BannersElement>();
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.GetSquareBanner", new Gson().toJson(data), "1191374");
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
