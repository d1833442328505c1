/*
 * Builds the request for the SaaS API "advertisement.info.GetAdvertisement" and reads its reply
 * into a list of advertisement entries. build serializes data with Gson and passes the JSON, the
 * API name and a fixed numeric string to buildSaasApi, returning its result. createResponse
 * returns a fresh Response, whose parseData turns the reply's JSON object into ResponseData.
 */
package com.telberen.client.api.advertisement.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetAdvertisement extends SaasApiRequest {
    public static class Response extends SaasApiResponse
    {
        
        public ResponseData data;
        
        

        @Override
        public void parseData(JSONObject jData)
        {
            Gson gson = new Gson();
            try
            {
                                // Gson reads text, so the org.json object is passed as its string
                                // form.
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
        
        public static class AdvertisementElement
        {
                        public String title;
            public String picUrl;
            public String url;
            public long advertisementId;
        }
        /**
         * Starts empty, so a reply without an "advertisement" key yields an empty list rather than
         * null.
         */
        public List<AdvertisementElement>  advertisement = new ArrayList<AdvertisementElement>();
        

    }
    public static class RequestData 
    {
        /**
         * This is the only request field, so build sends {"_nouse":0} unless a caller changes it.
         */
        public int _nouse;
    }
    
    public RequestData  data = new RequestData();
    

    @Override
    public boolean build()
    {
        
        Gson gson = new Gson();
        return super.buildSaasApi("advertisement.info.GetAdvertisement", gson.toJson(data),"830909");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
