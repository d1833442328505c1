/*
 * Request that updates the view count of one resource and reads the count back. The caller sets
 * data.resourceId, and build serializes it under sight.recommend.UpdateBrowseCount. Gson maps the
 * reply onto a single long.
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
 * 更新资源浏览量
 *
 */
public class UpdateBrowseCount extends SaasApiRequest {
    
    public static class RequestData {
        
        /**
         * 资源Id
         */
        public long resourceId;

        public RequestData() {
        }
    }
    
    public RequestData data;

    public UpdateBrowseCount() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildSaasApi("sight.recommend.UpdateBrowseCount", new Gson().toJson(data), "1101020");
    }

    public static class ResponseData {
        
        /**
         * The count as returned in the reply. A reply without this key leaves it at 0.
         */
        public long browseCount;
        
        public ResponseData() {
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught; it is printed and data remains null.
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
