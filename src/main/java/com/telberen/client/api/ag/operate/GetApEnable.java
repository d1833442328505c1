/*
 * Builds the request for the SaaS API "ag.operate.GetApEnable" and reads back one enable value as
 * a String. build serializes apId, deviceId and type with Gson when called and returns the result
 * of buildSaasApi. The Response from createResponse parses the reply into ResponseData.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetApEnable extends SaasApiRequest {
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
        /**
         * This is left null when the reply has no "enable" key or when parsing fails.
         */
        public String enable;

    }
    public static class RequestData 
    {
        public String apId;
        public String deviceId;
        /**
         * SetApEnable sends this same apId, deviceId and type triple plus enable, so the value
         * read here can be fed straight back into that request.
         */
        public String type;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("ag.operate.GetApEnable", gson.toJson(data),"1014157");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
