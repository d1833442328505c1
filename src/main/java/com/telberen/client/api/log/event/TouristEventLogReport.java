/*
 * Uploads tourist event logs in one batch. Callers add LogsElement entries to data.logs, then
 * build serializes RequestData with Gson and passes it to buildSaasApi with the operation name and
 * a fixed numeric string. Response.parseData maps the reply onto a ResponseData holding one int.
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

public class TouristEventLogReport extends SaasApiRequest
{
    public RequestData data			= new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("log.event.TouristEventLogReport",
                new Gson().toJson(this.data), "1086176");
    }

    @Override
    public TelberenResponse createResponse()
    {
        return new Response();
    }

    public static class RequestData
    {		
        /**
         * Starts empty, so building with no entries sends {"logs":[]}.
         */
        public List<LogsElement> logs	= new ArrayList<TouristEventLogReport.RequestData.LogsElement>();
		public static class LogsElement
		{
			public String id;
			public String content;
			public String object;
			public String name;
			/**
			 * The timestamps are primitive longs, so they are always written, appearing as 0 when
			 * the caller does not set them, while null strings in the same entry are omitted.
			 */
			public long startTimestamp;
			public long stopTimestamp;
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
                // On a JsonParseException the trace is printed and data keeps its previous value.
                e.printStackTrace();
            }
        }
    }
}
