/*
 * Request for things.media.GetPlaybackTransferStreamUrlByTime. build() puts the device, channel
 * and start and end time strings from RequestData into the data body with Gson, and the paired
 * Response reads the reply's data object into ResponseData.resource.
 */
package com.cloud.saas.common.rest.client.api;

import com.cloud.saas.common.rest.client.TelberenResponse_inside;
import com.cloud.saas.common.rest.client.SaasApiRequest_inside;
import com.cloud.saas.common.rest.client.SaasApiResponse_inside;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

public class GetPlaybackTransferStreamUrlByTime_inside extends SaasApiRequest_inside {

    public static class RequestData {
        public String encrypt;
        public String deviceId;
        public String channelId;
        public String startTime;
        public String endTime;
    }

    public static class ResponseData {
        public String resource;
    }
    
    public static class Response extends SaasApiResponse_inside {
        
        public ResponseData data;
        /**
         * On a JsonParseException the error is printed and data keeps its old value, null on a
         * fresh Response.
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
     * Callers fill the public RequestData fields after construction and before build().
     */
    public GetPlaybackTransferStreamUrlByTime_inside() {
        super();
        data = new RequestData();
    }

    /**
     * Fields are read only when build() runs; null ones are left out by Gson, and the time strings
     * are sent exactly as set. The revision passed is "0".
     */
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByTime", gson.toJson(data), "0");
    }

    @Override
    public TelberenResponse_inside createResponse() {
        return new Response();
    }
    
}
