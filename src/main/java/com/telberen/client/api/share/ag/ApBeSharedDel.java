/*
 * Issues the share.ag.ApBeSharedDel call for one apId and deviceId pair and reads a reply with no
 * used content. build() serializes data with Gson, passes it with the method name and a fixed
 * third argument to buildSaasApi, and returns that call's result. createResponse() returns the
 * Response that parses the reply.
 */
package com.telberen.client.api.share.ag;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ApBeSharedDel extends SaasApiRequest {

    public ApBeSharedDel() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("share.ag.ApBeSharedDel", new Gson().toJson(data), "995926");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        public String apId;
        /**
         * Under Gson's defaults a null apId or deviceId is left out of the JSON, so the key is
         * missing rather than null.
         */
        public String deviceId;

        public RequestData(){

        }
    }


    /**
     * 响应数据类
     */
    public static class Response extends SaasApiResponse {
        //网络返回的响应json的data部分内容
        public ResponseData data;

        @Override
        public void parseData(JSONObject payload) {
            Gson gson = new Gson();
            try {
                // Parse failures are only printed, so the caller sees data as null.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;              //占位字段，可忽略

        public ResponseData(){

        }
    }

}
