/*
 * Builds the request for the SaaS API "ag.operate.SetApPlan" to send an AP's rules, enableDelay
 * and defenceAreaType. The caller fills data, adding one RulesElement per rule, then calls build.
 * build serializes data with Gson and returns the result of buildSaasApi. createResponse returns
 * the Response that parses the reply.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetApPlan extends SaasApiRequest {
    public static class Response extends SaasApiResponse
    {
        
        public ResponseData data;
        
        

        @Override
        public void parseData(JSONObject jData)
        {
            Gson gson = new Gson();
            try
            {
                                data = gson.fromJson(jData.toString(), ResponseData.class);
                            }
            catch (JsonParseException e)
            {
                
                e.printStackTrace();
            }
        }

    }
    public static class ResponseData 
    {
        public int _nouse;

    }
    public static class RequestData 
    {
        
        public static class RulesElement
        {
            public String period;
            public String beginTime;
            public String endTime;
        }
        public String apId;
        public String deviceId;
        /**
         * Starts empty, so with no rules added the JSON carries "rules":[]. The elements are sent
         * in list order.
         */
        public List<RulesElement>  rules = new ArrayList<RulesElement>();
        /**
         * As an int it is always sent, so leaving it unset sends "enableDelay":0 rather than
         * omitting the key.
         */
        public int enableDelay;
        /**
         * Gson omits this key when the value is null.
         */
        public String defenceAreaType;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("ag.operate.SetApPlan", gson.toJson(data),"793622");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
}
