/*
 * Request for the content of a page, given its URL, returned as one string. build serializes
 * {"url": ...} under sight.recommend.HtmlPageContentGet. If url is left null, Gson drops it and
 * the body is {}. Gson copies the content field of the reply into ResponseData.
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
 * 获取页面内容
 *
 */
public class HtmlPageContentGet extends SaasApiRequest {
    
    public static class RequestData {
        
        /**
         * 页面url
         */
        public String url;
        
        public RequestData() {
        }
    }
    
    public RequestData data;

    public HtmlPageContentGet() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildSaasApi("sight.recommend.HtmlPageContentGet", new Gson().toJson(data), "1118550");
    }

    public static class ResponseData {
        
        /**
         * 页面内容
         */
        public String content;

        public ResponseData() {
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // data stays null if Gson throws JsonParseException.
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
