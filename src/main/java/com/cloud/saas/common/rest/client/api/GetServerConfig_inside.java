/*
 * Request for common.service.GetServerConfig: build() sends a single type string, and the paired
 * Response reads back a list of services, each with a type, host and port.
 */
package com.cloud.saas.common.rest.client.api;

import com.cloud.saas.common.rest.client.TelberenResponse_inside;
import com.cloud.saas.common.rest.client.SaasApiRequest_inside;
import com.cloud.saas.common.rest.client.SaasApiResponse_inside;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetServerConfig_inside extends SaasApiRequest_inside {

    public static class RequestData {
        public String type;
    }

    public static class ResponseData {
        
        public static class ServicesElement {
            public String type;
            public String host;
            /**
             * A reply element without port reads as 0.
             */
            public int port;
        }
        
        public List<ServicesElement> services;
        
        /**
         * Gson uses this no-argument constructor, so a reply without "services" leaves an empty
         * list rather than null, while a present array replaces it.
         */
        public ResponseData() {
            services = new ArrayList<ResponseData.ServicesElement>();
        }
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
     * Callers set data.type after construction and before build().
     */
    public GetServerConfig_inside() {
        super();
        data = new RequestData();
    }

    /**
     * With type unset, Gson leaves it out and the body is {"data":{}}. The revision passed is "0".
     */
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("common.service.GetServerConfig", gson.toJson(data), "0");
    }

    @Override
    public TelberenResponse_inside createResponse() {
        return new Response();
    }
    
}
