/*
 * Builds the request for the SaaS API "advertisement.info.OperateAdvertisement", which sends one
 * advertisement id and an operation string. The caller fills data, then calls build, which
 * serializes data with Gson at that moment and returns the result of buildSaasApi. The Response
 * from createResponse parses the reply into a ResponseData that carries only _nouse.
 */
package com.telberen.client.api.advertisement.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class OperateAdvertisement extends SaasApiRequest {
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
                
                // Only the stack trace is printed, so data stays null on a fresh Response and a
                // caller reading it has to allow for that.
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
        public long advertisementId;
        /**
         * Gson drops a null String, so an unset operation is left out of the JSON entirely.
         */
        public String operation;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("advertisement.info.OperateAdvertisement", gson.toJson(data),"831279");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
