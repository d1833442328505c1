/*
 * Builds the request for the SaaS API "ag.operate.DelApLinkages" from an AP, its device and a list
 * of linked device channels. A caller sets apId and deviceId and adds one LinkagesElement per
 * linked channel. It then calls build, which serializes the whole of data with Gson and returns
 * the result of buildSaasApi. createResponse supplies the Response that parses the reply.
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

public class DelApLinkages extends SaasApiRequest {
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
                
                // On malformed reply JSON only the trace is printed, and data keeps its earlier
                // value, which is null on a fresh Response.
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
        
        public static class LinkagesElement
        {
            public String linkChannelId;
            public String linkDeviceId;
        }
        public String apId;
        public String deviceId;
        /**
         * Starts empty, so with no elements added build sends "linkages":[] alongside whichever
         * ids are set.
         */
        public List<LinkagesElement>  linkages = new ArrayList<LinkagesElement>();
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("ag.operate.DelApLinkages", gson.toJson(data),"788045");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
}
