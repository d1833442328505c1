/*
 * Request for things.media.GetPlaybackTransferStreamUrlByFile. build() serializes the public
 * RequestData fields with Gson into the data body, and the paired Response maps the reply's data
 * object onto ResponseData.resource.
 */
package com.cloud.saas.common.rest.client.api;

import com.cloud.saas.common.rest.client.TelberenResponse_inside;
import com.cloud.saas.common.rest.client.SaasApiRequest_inside;
import com.cloud.saas.common.rest.client.SaasApiResponse_inside;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

public class GetPlaybackTransferStreamUrlByFile_inside extends SaasApiRequest_inside {

    public static class RequestData {
        public String encrypt;
        public String deviceId;
        public String recordId;
    }

    public static class ResponseData {
        public String resource;
    }
    
    public static class Response extends SaasApiResponse_inside {
        
        public ResponseData data;
        /**
         * A JsonParseException from Gson is printed and data keeps its old value, which is null on
         * a fresh Response.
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
     * RequestData is created here so callers can fill its fields before build(), which reads them
     * only at that moment.
     */
    public GetPlaybackTransferStreamUrlByFile_inside() {
        super();
        data = new RequestData();
    }

    /**
     * Gson leaves out null fields, so an unset recordId is missing from the body rather than sent
     * as null. The revision passed is "0".
     */
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("things.media.GetPlaybackTransferStreamUrlByFile", gson.toJson(data), "0");
    }

    @Override
    public TelberenResponse_inside createResponse() {
        return new Response();
    }
    
}
