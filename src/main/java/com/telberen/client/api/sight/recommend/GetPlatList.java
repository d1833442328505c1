/*
 * Request for the list of platforms, each with a few recommended resources. build sends the
 * placeholder {"_nouse":0} body under sight.recommend.GetPlatList, with the same fixed string as
 * GetBannerList and UpdateBrowseCount. Gson then maps the reply into PlatsElement entries, and
 * each entry holds its own nested recommendLimit list.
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

/**
 * 
 * 获取平台信息
 * 
 */
public class GetPlatList extends SaasApiRequest {

    public static class RequestData {
        public int _nouse;
        
        public RequestData() {
        }
    }
    
    public RequestData data;

    public GetPlatList() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildSaasApi("sight.recommend.GetPlatList", new Gson().toJson(data), "1101020");
    }

    public static class ResponseData {
        
        public static class PlatsElement {
            
            /**
             * Summary of one recommended resource. Its resourceId is a String while
             * GetResourceById takes a long, so a caller must parse it before asking for details.
             */
            public static class RecommendLimitElement {
                
                public String resourceId;
                
                public long prizeCount;
                
                public long browseCount;
                
                public String title;
                
                public String imgUrl;
                
                public String h5Url;
                
            }
            
            public long platId;
            
            /**
             * 平台名称
             */
            public String name;
            
            /**
             * 活动H5地址
             */
            public String h5Url;
            
            /**
             * Kept as the raw int from the reply; nothing in this class gives its values meaning.
             */
            public int moreFlag;
            
            public List<RecommendLimitElement> recommendLimit = new ArrayList<RecommendLimitElement>();

        }

        public List<PlatsElement> plats = new ArrayList<PlatsElement>();
        
        public ResponseData() {
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is only printed, which leaves data null.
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
