/*
 * Builds the request for the SaaS API "ag.operate.GetDeviceChnLinkNum", which takes no real input,
 * and reads back per-channel counts. build serializes the placeholder-only data with Gson and
 * returns the result of buildSaasApi. createResponse returns a Response whose parseData fills a
 * list of LinkagesElement.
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

public class GetDeviceChnLinkNum extends SaasApiRequest {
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
        
        public static class LinkagesElement
        {
            public String deviceId;
            public String channelId;
            /**
             * Both counts are ints, so a missing key reads as 0, which looks the same as a real
             * zero.
             */
            public int num;
            public int maxNum;
        }
        /**
         * One element per device channel in the reply. The list stays empty when "linkages" is
         * absent.
         */
        public List<LinkagesElement>  linkages = new ArrayList<LinkagesElement>();

    }
    public static class RequestData 
    {
        /**
         * This is the only request field, so build always sends {"_nouse":0} unless a caller sets
         * it.
         */
        public int _nouse;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("ag.operate.GetDeviceChnLinkNum", gson.toJson(data),"788543");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
}
