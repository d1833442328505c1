/*
 * Reports log file records in one batch. Callers append LogsElement entries to data.logs before
 * build, which serializes RequestData with Gson and passes it to buildSaasApi with the operation
 * name and a fixed numeric string. Response.parseData maps the reply onto a ResponseData with one
 * int field.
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

public class ClientLogFileInfoReport extends SaasApiRequest
{
    public RequestData data			= new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("log.event.ClientLogFileInfoReport",
                new Gson().toJson(this.data), "1129751");
    }

    @Override
    public TelberenResponse createResponse()
    {
        return new Response();
    }

    public static class RequestData
    {		
        /**
         * Starts empty, so an unfilled request still sends {"logs":[]}. Entries are written in
         * list order.
         */
        public List<LogsElement> logs	= new ArrayList<ClientLogFileInfoReport.RequestData.LogsElement>();
		public static class LogsElement
		{
			public String id;
			/**
			 * Both fields are strings, so an index goes out as "3", not 3, and a null value is
			 * left out of that entry.
			 */
			public String fileIndex;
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
                e.printStackTrace();
            }
        }
    }
}
