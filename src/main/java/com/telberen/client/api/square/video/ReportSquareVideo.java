/*
 * Reports a shared video with a reason type and a free-text remark. build serializes data with
 * Gson. The reply carries no payload this class maps, so ResponseData holds only the _nouse field.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 举报视频
 */
public class ReportSquareVideo extends SaasApiRequest {
    /**
     * reportType is a plain int with no check here, so values outside 0 to 2 are sent as they are.
     */
    public static class RequestData {
        /**
         * 举报原因
         */
        public String remark;
        /**
         * 举报类型:0,举报色情，1:举报广告，2：其它
         */
        public int reportType;
        /**
         * 云视频id
         */
        public long shareVideoId;
    }
    
    /**
     * Gson ignores unknown keys, so any reply object parses into this class, with _nouse left at 0
     * unless the reply has that key.
     */
    public static class ResponseData {
        public int _nouse;
    }
    
    public RequestData data = new RequestData();
    
    public boolean build() {
        return buildSaasApi("square.video.ReportSquareVideo", new Gson().toJson(data), "955325");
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
