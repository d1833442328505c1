/*
 * Sends common.service.GetServerConfig with an optional type string and reads back a key string
 * plus a list of host/type/port service entries. build turns data into JSON with Gson and passes
 * it to buildSaasApi with a fixed string argument. Response.parseData maps the reply into
 * ResponseData.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取服务配置信息
 */
public class GetServerConfig extends SaasApiRequest {

    public RequestData data = new RequestData();


    public static class RequestData {
        /**
         * Gson omits null fields by default, so if type is never set the payload is just {}.
         */
        public String type;
    }


    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // On JsonParseException only the stack trace is printed, and data keeps its prior
                // value, which is null for a fresh Response.
                this.data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static class ResponseData {

        public String p2pKey;
        public List<ServicesElement> services;

        public ResponseData() {
            // The list is non-null from the start, so a reply without services gives an empty list
            // rather than null.
            this.services = new ArrayList<ServicesElement>();
        }

        public static class ServicesElement {
            public String host;
            public String type;
            /**
             * This reads as 0 when the reply entry has no port key.
             */
            public int port;
        }
    }

    @Override
    public boolean build() {
        // Serialization happens here, so data must be filled before build is called.
        return buildSaasApi("common.service.GetServerConfig", new Gson().toJson(data), "1208089");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
