/*
 * Builds the request for the SaaS API "ag.operate.GetApPlan" and reads back an AP's rules, its
 * enableDelay and its defenceAreaType. The caller sets apId and deviceId, then calls build, which
 * serializes data with Gson and returns the result of buildSaasApi. The Response from
 * createResponse parses the reply into ResponseData.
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

public class GetApPlan extends SaasApiRequest {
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
        
        public static class RulesElement
        {
            public String period;
            public String beginTime;
            public String endTime;
        }
        /**
         * Stays an empty list when the reply omits "rules". Each RulesElement has the same period,
         * beginTime and endTime strings that SetApPlan sends, and both classes pass the same
         * numeric string to buildSaasApi, so a plan read here can be copied into a SetApPlan
         * request.
         */
        public List<RulesElement>  rules = new ArrayList<RulesElement>();
        /**
         * Left at 0 when the reply lacks "enableDelay".
         */
        public int enableDelay;
        public String defenceAreaType;
    }
    public static class RequestData 
    {
        public String apId;
        public String deviceId;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("ag.operate.GetApPlan", gson.toJson(data),"793622");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
