/*
 * Builds the request for the SaaS API "ag.operate.SetApEnable", which sends an enable value for
 * one AP of a given type. build serializes all four strings with Gson when called and returns the
 * result of buildSaasApi. createResponse returns the Response whose parseData reads the reply into
 * ResponseData.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetApEnable extends SaasApiRequest {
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
        public String type;
        /**
         * This is a String, like the value GetApEnable reads back. If it is left null, Gson omits
         * the key instead of sending null.
         */
        public String enable;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        // Fields changed after this call are not in the JSON already passed, since toJson yields a
        // fixed string.
        return super.buildSaasApi("ag.operate.SetApEnable", gson.toJson(data),"1053527");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
