/*
 * Request that updates the like count of one resource and reads the count back. The request holds
 * just the resource id, which build serializes under sight.recommend.UpdatePrizeCount. Gson maps
 * the reply onto a single long.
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
 * 更新资源点赞数
 *
 */
public class UpdatePrizeCount extends SaasApiRequest {
    
    public static class RequestData {
        /**
         * 资源Id
         */
        public long resourceId;

        public RequestData() {
        }
    }
    
    public RequestData data;

    public UpdatePrizeCount() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildSaasApi("sight.recommend.UpdatePrizeCount", new Gson().toJson(data), "1097047");
    }

    public static class ResponseData {
        
        /**
         * 点赞数
         */
        public long prizeCount;

        public ResponseData() {
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // A parse failure leaves data null after the stack trace is printed.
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
