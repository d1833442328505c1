/*
 * Fetches every shared-video category with its id, name and cover image. It takes no real input,
 * but build still serializes a RequestData so the request has a JSON body. Response.parseData maps
 * the categoryInfos array into CategoryInfosElement objects.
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
 * 获取所有云视频分类
 */
public class GetSquareVideoCategory extends SaasApiRequest {
    /**
     * Its only field is _nouse, so with nothing set Gson writes {"_nouse":0} as the body.
     */
    public static class RequestData {
        public int _nouse;
    }
    
    public static class ResponseData {
        public static class CategoryInfosElement {
            /**
             * 分类的标识id
             */
            public long categoryId;
            /**
             * 分类名称
             */
            public String categoryName;
            /**
             * 封面图URL
             */
            public String coverPicUrl;
        }
        /**
         * Empty unless the reply carries a categoryInfos array; Gson fills it through the declared
         * element type.
         */
        public List<CategoryInfosElement> categoryInfos = new ArrayList<CategoryInfosElement>();
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.GetSquareVideoCategory", new Gson().toJson(data), "1066960");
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
