/*
 * Asks whether the user identified by an access key has the mobile permission flag, which comes
 * back as the int h5Permission. build turns data into JSON with Gson, and Response.parseData maps
 * the reply onto ResponseData.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取移动权限
 */
public class GetH5Permission extends SaasApiRequest {
    public static class RequestData {
        /**
         * 用户登录accessKey
         */
        public String accessKey;
    }
    
    public static class ResponseData {
        /**
         * 0：有权限 1：没权限
         */
        public int h5Permission;
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.GetH5Permission", new Gson().toJson(data), "1191374");
    }
    
    public TelberenResponse createResponse() {
        return new Response();
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        /**
         * If the JSON cannot be mapped, the exception is printed and data stays null, so callers
         * must check data before reading h5Permission.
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
