/*
 * Sends a device-modify call using the same set of request fields as the add call. build
 * serializes RequestData with Gson and passes it to buildSaasApi with the operation name and a
 * fixed numeric string. Response.parseData maps the reply onto ResponseData, and a
 * JsonParseException leaves data unassigned after printing the trace.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceModify extends SaasApiRequest
{
    /**
     * Fields left null are dropped by Gson, so the JSON carries only what the caller set. For
     * example, setting did and deviceName yields an object with just those two keys.
     */
    public RequestData data			= new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("dmss.manage.UserDeviceModify",
                new Gson().toJson(this.data), "1007134");
    }

    @Override
    public TelberenResponse createResponse()
    {
        return new Response();
    }

    public static class RequestData
    {		
        public String did;
		public String deviceSerialNumber;
		public String deviceUserName;
		public String devicePassword;
		public String deviceAddType;
		public String deviceIp;
		public String devicePort;
		public String deviceDdnsDomain;
		public String deviceName;
		public String isSupportPreview;
		public String previewType;
		public String playbackType;
		public String channelCount;
		public String soundOnly;
		public String roomName;
		public String showRoomName;
		public String hasVto;
		public String extra;
		public String moduleType;
    }

    public static class ResponseData
    {
		/**
		 * Gson ignores keys that match no field, so everything in the reply except this int is
		 * discarded, and the int stays 0 when absent.
		 */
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
