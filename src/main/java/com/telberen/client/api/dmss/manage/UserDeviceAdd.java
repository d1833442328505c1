/*
 * Sends a device-add call. build serializes the public RequestData with Gson and passes it to
 * buildSaasApi along with the operation name and a fixed numeric string. createResponse returns a
 * Response, and its parseData maps the returned JSON object onto ResponseData. Callers must fill
 * data before build runs, because build reads the fields at that moment.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserDeviceAdd extends SaasApiRequest
{
    /**
     * Created eagerly so callers can set fields directly. Gson leaves out any field that is still
     * null, so unset values are not sent.
     */
    public RequestData data			= new RequestData();
    
    @Override
    public boolean build()
    {
        return buildSaasApi("dmss.manage.UserDeviceAdd",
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
		/**
		 * Counts and flags are strings as well, so channelCount goes out as "4", not 4.
		 */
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
                // On a JsonParseException the trace is printed and data keeps its previous value,
                // which is null for a fresh Response.
                e.printStackTrace();
            }
        }
    }
}
