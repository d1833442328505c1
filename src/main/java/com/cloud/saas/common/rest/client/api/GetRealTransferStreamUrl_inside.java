/*
 * Request for things.media.GetRealTransferStreamUrl. build() serializes the device, channel and
 * stream ids plus the encrypt string from RequestData with Gson, and the paired Response maps the
 * reply's data object onto ResponseData.resource.
 */
package com.cloud.saas.common.rest.client.api;

import com.cloud.saas.common.rest.client.TelberenResponse_inside;
import com.cloud.saas.common.rest.client.SaasApiRequest_inside;
import com.cloud.saas.common.rest.client.SaasApiResponse_inside;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

public class GetRealTransferStreamUrl_inside extends SaasApiRequest_inside {

    public static class RequestData {
        public String encrypt;
        public String deviceId;
        public String channelId;
        public String streamId;
    }

    public static class ResponseData {
        public String resource;
    }
    
    public static class Response extends SaasApiResponse_inside {
        
        public ResponseData data;
        /**
         * A JsonParseException is printed and data keeps its old value, which is null on a fresh
         * Response.
         */
        @Override
        public void parseData(JSONObject jsonData) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public RequestData data;

    /**
     * RequestData exists from construction, so callers set its fields before calling build().
     */
    public GetRealTransferStreamUrl_inside() {
        super();
        data = new RequestData();
    }

    /**
     * Gson leaves out null fields, so with only deviceId set the body is
     * {"data":{"deviceId":...}}. The revision passed is "0".
     */
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("things.media.GetRealTransferStreamUrl", gson.toJson(data), "0");
    }

    @Override
    public TelberenResponse_inside createResponse() {
        return new Response();
    }
    
}
