/*
 * Request for the full record of one resource by its numeric id. The caller sets data.resourceId,
 * and build serializes it under sight.recommend.GetResourceById. Gson maps the reply onto a flat
 * ResponseData with media URLs, two counts and a status int.
 */
package com.telberen.client.api.sight.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 
 * 根据id获取详细资源信息
 */
public class GetResourceById extends SaasApiRequest {
    
    public static class RequestData {
        
        /**
         * 资源Id
         */
        public long resourceId;

        public RequestData() {
        }
    }
    
    public RequestData data;

    public GetResourceById() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildSaasApi("sight.recommend.GetResourceById", new Gson().toJson(data), "1110196");
    }

    public static class ResponseData {
        
        /**
         * 视频地址
         */
        public String videoUrl;

        /**
         * prizeCount and browseCount are longs and prizeStatus is an int. A reply missing any of
         * them leaves 0, which looks the same as a real zero.
         */
        public long prizeCount;

        public int prizeStatus;

        public long browseCount;

        /**
         * 资源标题
         */
        public String title;

        /**
         * 资源图片地址
         */
        public String imgUrl;

        /**
         * 活动内容页面地址
         */
        public String contentUrl;

        /**
         * 音频url
         */
        public String audioUrl;
        
        public ResponseData() {
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException, data stays null after the stack trace is printed.
                this.data = gson.fromJson(data.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
