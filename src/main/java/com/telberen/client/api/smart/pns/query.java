/*
 * Queries two integer lists, named in and out, for one device over a start–end range at a given
 * granularity. It goes through buildCivilApi, which takes no extra fixed string, rather than
 * buildSaasApi. All request fields are Strings and build serializes them under smart.pns.query.
 * Gson reads the reply into a nested Data object.
 */
package com.telberen.client.api.smart.pns;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class query extends CivilApiRequest {
    
    public static class RequestData {
        
        /**
         * Every field is a String and null by default. Gson leaves null fields out, so an unset
         * cid or granularity is simply not sent, and no format is checked here.
         */
        public String cid;
        
        /**
         * 设备标记
         */
        public String did;
        
        /**
         * 结束时间
         */
        public String end;
        
        /**
         * 时间粒度
         */
        public String granularity;
        
        /**
         * 开始时间
         */
        public String start;

        public RequestData() {
        }
    }
    
    public RequestData data;

    public query() {
        data = new RequestData();
    }
    
    @Override
    public boolean build() {
        return buildCivilApi("smart.pns.query", new Gson().toJson(data));
    }

    public static class ResponseData {
        
        public static class Data {
            
            public List<Integer> in = new ArrayList<Integer>();
            
            public List<Integer> out = new ArrayList<Integer>();

            public Data() {
            }
        }
        
        /**
         * The reply must carry its lists inside a nested data object, which is why callers read
         * response.data.data.in.
         */
        public Data data = new Data();

        public ResponseData() {
        }
    }
    
    public static class Response extends CivilApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException, data stays null.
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
