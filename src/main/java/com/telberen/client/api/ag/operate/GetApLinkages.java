/*
 * Builds the request for the SaaS API "ag.operate.GetApLinkages" for one AP on one device, and
 * reads back its list of linked device channels. build serializes apId and deviceId with Gson and
 * returns the result of buildSaasApi. createResponse supplies the Response whose parseData fills
 * ResponseData from the reply.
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

public class GetApLinkages extends SaasApiRequest {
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
                
                // Parse errors are only printed, so data stays null on a fresh Response.
                e.printStackTrace();
            }
        }

    }
    public static class ResponseData 
    {
        
        public static class LinkagesElement
        {
            public String linkDeviceId;
            public String linkChannelId;
            public int hasPreset;
        }
        /**
         * Starts as an empty list, so a reply without "linkages" still yields a usable list. Each
         * element carries the same linkDeviceId, linkChannelId and hasPreset values that
         * SetApLinkage sends, so an entry read here can be copied into that request field by
         * field.
         */
        public List<LinkagesElement>  linkages = new ArrayList<LinkagesElement>();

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
        return super.buildSaasApi("ag.operate.GetApLinkages", gson.toJson(data),"822201");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
