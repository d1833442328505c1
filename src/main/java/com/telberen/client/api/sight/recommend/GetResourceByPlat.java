/*
 * Request for the resources of one platform, in a window set by start and count. The caller fills
 * all three request fields, and build serializes them under sight.recommend.GetResourceByPlat.
 * Gson maps the reply to the platform name plus a list of ResourcesElement, each with media URLs
 * and counts.
 */
package com.telberen.client.api.sight.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 
 * 根据平台获取活动资源
 * 
 */
public class GetResourceByPlat extends SaasApiRequest {
    
    public static class RequestData {
        
        public long platId;
        
        /**
         * start and count are primitives, so both are always sent, as 0 when left unset, and
         * nothing here keeps them in range. For example, platId 5 with nothing else set gives
         * {"platId":5,"start":0,"count":0}.
         */
        public long start;
        
        public int count;

        public RequestData() {
        }
    }
    
    public RequestData data;

    public GetResourceByPlat() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildSaasApi("sight.recommend.GetResourceByPlat", new Gson().toJson(data), "1110503");
    }

    public static class ResponseData {
        
        public static class ResourcesElement {
            
            /**
             * A String, unlike the long resourceId taken by GetResourceById, UpdateBrowseCount and
             * UpdatePrizeCount, so it must be parsed before being passed to them.
             */
            public String resourceId;
            
            /**
             * 资源标题
             */
            public String title;
            
            /**
             * 资源图片地址
             */
            public String imgUrl;
            
            public long prizeCount;
            
            public long browseCount;
            
            public int prizeStatus;
            
            /**
             * 活动内容页面地址
             */
            public String contentUrl;
            
            /**
             * 活动视频地址
             */
            public String videoUrl;
            
            /**
             * 音频url
             */
            public String audioUrl;

        }

        public String name;
        
        public List<ResourcesElement> resources = new ArrayList<ResourcesElement>();

        public ResponseData() {
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // Parse failures are only printed; data then stays null.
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
