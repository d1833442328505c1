/*
 * Uploads user event logs in one batch. Each entry carries the tourist report's fields plus the
 * apicost and sslcost strings. Callers fill data.logs before build, which serializes RequestData
 * with Gson and passes it to buildSaasApi with the operation name and a fixed numeric string.
 * Response.parseData maps the reply onto ResponseData.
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

public class UserEventLogReport extends SaasApiRequest
{
    public RequestData data			= new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("log.event.UserEventLogReport",
                new Gson().toJson(this.data), "1199684");
    }

    @Override
    public TelberenResponse createResponse()
    {
        return new Response();
    }

    public static class RequestData
    {		
        /**
         * Starts empty, so an unfilled request sends {"logs":[]}.
         */
        public List<LogsElement> logs	= new ArrayList<UserEventLogReport.RequestData.LogsElement>();
		public static class LogsElement
		{
			public String id;
			public String content;
			public String object;
			public String name;
			/**
			 * Primitive longs are always serialized, as 0 when unset.
			 */
			public long startTimestamp;
			public long stopTimestamp;
			/**
			 * Kept as strings, so a value such as "120" is sent quoted, and a null is omitted.
			 */
			public String apicost;
			public String sslcost;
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
