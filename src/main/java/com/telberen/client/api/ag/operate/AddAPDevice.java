/*
 * Builds the request for the SaaS API "ag.operate.AddAPDevice" from four strings that describe an
 * AP and its device. The fields of data must be set before build, because build serializes data
 * with Gson at that call. It passes the JSON and a fixed numeric string to buildSaasApi and
 * returns that success flag. The reply is read by the Response that createResponse supplies.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class AddAPDevice extends SaasApiRequest {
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
         * Gson omits String fields that are null, so any of these four left unset is missing from
         * the JSON rather than sent as null.
         */
        public String apId;
        public String deviceId;
        public String apType;
        public String apModel;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("ag.operate.AddAPDevice", gson.toJson(data),"1027710");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
