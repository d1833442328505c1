/*
 * Fetches the device list. build serializes a RequestData that holds only an int, and
 * Response.parseData maps the reply onto ResponseData. Its deviceList holds one DeviceListElement
 * per array entry, each with the same string fields the add and modify calls send. Results are
 * read through data.deviceList after parsing.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserDevicesGet extends SaasApiRequest
{
    public RequestData data			= new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("dmss.manage.UserDevicesGet",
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
         * Being a primitive, this field is always serialized, so the body is {"_nouse":0} unless
         * the caller sets another value.
         */
        public int _nouse;
    }

    public static class ResponseData
    {
		/**
		 * Starts empty because Gson builds ResponseData through its no-argument constructor. A
		 * reply with no deviceList key therefore leaves an empty list rather than null, but an
		 * explicit JSON null sets the field to null.
		 */
		public List<DeviceListElement> deviceList	= new ArrayList<UserDevicesGet.ResponseData.DeviceListElement>();
		public static class DeviceListElement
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
                // On a parse failure the trace is printed and data stays unassigned, so deviceList
                // cannot be reached through it.
                e.printStackTrace();
            }
        }
    }
}
