/*
 * Builds the request for the SaaS API "ag.operate.ModifyAPDevice" from apId, deviceId, toDevice
 * and apName. The caller fills data, then calls build, which serializes it with Gson at that
 * moment and returns the result of buildSaasApi. The Response from createResponse parses a reply
 * that carries only _nouse.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ModifyAPDevice extends SaasApiRequest {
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
        /**
         * Gson drops every null String. For example, setting only apId, deviceId and apName sends
         * those three keys with no "toDevice" key.
         */
        public String apId;
        public String deviceId;
        public String toDevice;
        public String apName;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("ag.operate.ModifyAPDevice", gson.toJson(data),"1075774");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
