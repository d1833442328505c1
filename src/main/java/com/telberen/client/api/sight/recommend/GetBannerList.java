/*
 * Request for the home-page banner list. It carries no real input: build serializes a RequestData
 * whose only int field defaults to 0, so the JSON is {"_nouse":0}, under the name
 * sight.recommend.GetBannerList. Gson maps the reply onto a list of BannersElement, each with an
 * id, title, image URL and content URL.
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
 * 获取首页幻灯片信息
 *
 */
public class GetBannerList extends SaasApiRequest {
    
    public static class RequestData {
        public int _nouse;
        
        public RequestData() {
        }
    }
    
    public RequestData data;

    public GetBannerList() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildSaasApi("sight.recommend.GetBannerList", new Gson().toJson(data), "1101020");
    }

    public static class ResponseData {
        
        public static class BannersElement {
            public long bannerId;
            
            public String title;
            
            public String imgUrl;
            
            public String contentUrl;

        }
        
        /**
         * Starts empty because Gson builds ResponseData through its no-argument constructor. A
         * reply without a banners key therefore leaves an empty list rather than null.
         */
        public List<BannersElement> banners = new ArrayList<BannersElement>();

        public ResponseData() {
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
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
