/*
 * Uploads a batch of client event logs. Callers add LogsElement entries to data.logs, then build
 * serializes RequestData with Gson and passes it to buildSaasApi with the operation name and a
 * fixed numeric string. Response.parseData maps the reply onto a ResponseData holding a single
 * int.
 */
package com.telberen.client.api.log.event;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClientEventLogReport extends SaasApiRequest
{
    public RequestData data			= new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("log.event.ClientEventLogReport",
                new Gson().toJson(this.data), "1132301");
    }

    @Override
    public TelberenResponse createResponse()
    {
        return new Response();
    }

    public static class RequestData
    {		
        /**
         * Starts empty, so building without adding entries sends {"logs":[]}. Two entries give a
         * two-element array, each with type and log, and any null strings are omitted.
         */
        public List<LogsElement> logs	= new ArrayList<ClientEventLogReport.RequestData.LogsElement>();
		public static class LogsElement
		{
			public String type;
			public String log;
		}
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
                // A JsonParseException is only printed, leaving data unassigned.
                e.printStackTrace();
            }
        }
    }
}
