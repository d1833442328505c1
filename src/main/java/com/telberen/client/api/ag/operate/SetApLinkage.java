/*
 * Builds the request for the SaaS API "ag.operate.SetApLinkage", which links one AP on a device to
 * one device channel. build serializes data with Gson and returns the result of buildSaasApi, so
 * every field must be set before it runs. The Response from createResponse parses the reply into
 * ResponseData.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetApLinkage extends SaasApiRequest {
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
        public String apId;
        public String deviceId;
        public String linkDeviceId;
        public String linkChannelId;
        /**
         * As an int it is always serialized, so an unset hasPreset is sent as 0. The linked
         * strings are dropped from the JSON when they are null.
         */
        public int hasPreset;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("ag.operate.SetApLinkage", gson.toJson(data),"788045");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
