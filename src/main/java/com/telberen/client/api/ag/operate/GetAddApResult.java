/*
 * Builds the request for the SaaS API "ag.operate.GetAddApResult" and reads back one AP's
 * description and status. The caller sets apId and deviceId and calls build, which serializes data
 * with Gson and returns the result of buildSaasApi. The Response from createResponse maps the
 * reply's JSON object field by field into ResponseData.
 */
package com.telberen.client.api.ag.operate;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetAddApResult extends SaasApiRequest {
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
    /**
     * Fields are matched by name from the reply. A key the reply lacks leaves its field at null, 0
     * or false, so a false isExist can't be told apart from a missing key.
     */
    public static class ResponseData
    {
        public String apVersion;
        public int ioType;
        public String apModel;
        public String apEnable;
        public String apType;
        public String apCapacity;
        public String apName;
        public int apStatus;
        /**
         * Gson matches the JSON key "isExist" exactly, by field name.
         */
        public boolean isExist;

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
        return super.buildSaasApi("ag.operate.GetAddApResult", gson.toJson(data),"1104770");
    }


    @Override
    public TelberenResponse createResponse() 
    {
        
        return new Response();
    }
    

}
