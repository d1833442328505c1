/*
 * Requests a personal report of a given type and parses the reply into an int status plus four
 * nested groups of device, storage, play and login figures. build serializes RequestData with Gson
 * and passes it to buildSaasApi with the operation name and a fixed numeric string.
 * Response.parseData maps the returned JSON object onto ResponseData.
 */
package com.telberen.client.api.ess.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetPersonalReport extends SaasApiRequest
{
    public RequestData data			= new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("ess.info.GetPersonalReport",
                new Gson().toJson(this.data), "1088400");
    }

    @Override
    public TelberenResponse createResponse()
    {
        return new Response();
    }

    public static class RequestData
    {		
        public String type;
    }

    public static class ResponseData
    {
		public int status;
		/**
		 * The nested objects are created up front, so a reply missing one of these keys still
		 * yields an object with zeroed numbers and null strings.
		 */
		public DeviceInfo deviceInfo	= new DeviceInfo();
		public StorageInfo storageInfo	= new StorageInfo();
		public PlayInfo playInfo		= new PlayInfo();
		public LoginInfo loginInfo		= new LoginInfo();
		public static class DeviceInfo
		{
			public int devNum;
			public int lockNum;
		}
		public static class StorageInfo
		{
			/**
			 * orderTime and storageMax are kept exactly as the strings received. pays and payRank
			 * are doubles, so a value like 12.5 keeps its fraction.
			 */
			public String orderTime;
			public String storageMax;
			public int storageMaxNum;
			public int storageTotal;
			public double pays;
			public double payRank;
		}
		public static class PlayInfo
		{
			public int timespan;
			public String longestDate;
			public double playRank;
		}
		public static class LoginInfo
		{
			public int runningDays;
			public int loginDays;
			public String startDate;
			public String endDate;
			/**
			 * Empty by default. Each JSON array entry becomes one string, so ["A","B"] gives a
			 * list of size 2.
			 */
			public List<String> citys	= new ArrayList<String>();
		}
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
