/*
 * Sends a device-delete call whose body holds only did. build serializes RequestData with Gson and
 * hands it to buildSaasApi with the operation name and a fixed numeric string. Response.parseData
 * maps the reply onto ResponseData.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceDel extends SaasApiRequest
{
    public RequestData data			= new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("dmss.manage.UserDeviceDel",
                new Gson().toJson(this.data), "1007134");
    }

    @Override
    public TelberenResponse createResponse()
    {
        return new Response();
    }

    public static class RequestData
    {		
        /**
         * If did is left null, Gson omits it and the request body becomes {}.
         */
        public String did;
    }

    public static class ResponseData
    {
		public int _nouse;
    }
    public static class Response extends SaasApiResponse
    {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object)
        {
            Gson gson = new Gson();
            try
            {
                this.data = gson.fromJson(
                        object.toString(), ResponseData.class);
                return;
            }
            catch (JsonParseException e)
            {
                // A parse failure prints the trace and leaves data unassigned, so callers must
                // check it for null.
                e.printStackTrace();
            }
        }
    }
}
